package com.asprise.util.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * An undecorated window showing an image with a status line below it, shown while a program
 * starts. Being a frame, its title and icon show in the task bar.
 */
public class SplashScreen extends JFrame {
	public JLabel imageLabel;

	public JLabel statusBar = new JLabel(" ");

	/**
	 * @param imageUrl
	 *            the image to show.
	 */
	public SplashScreen(URL imageUrl) {
		setUndecorated(true);
		imageLabel = new JLabel(new ImageIcon(imageUrl));
		statusBar.setOpaque(true);
		statusBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		getContentPane().add(imageLabel, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
	}

	public void setProgramIcon(URL iconUrl) {
		setIconImage(Toolkit.getDefaultToolkit().createImage(iconUrl));
	}

	public void setProgramTitle(String title) {
		setTitle(title);
	}

	public void setStatusBarBackgroundColor(Color color) {
		statusBar.setBackground(color);
	}

	/**
	 * Shows the splash screen in the center of the screen.
	 */
	public void splash() {
		pack();
		PositionUtility.centerWindow(this, null);
		setVisible(true);
	}

	/**
	 * Shows a message in the status line.
	 */
	public void showStatus(String status) {
		statusBar.setText(status);
		statusBar.paintImmediately(statusBar.getVisibleRect());
	}
}
