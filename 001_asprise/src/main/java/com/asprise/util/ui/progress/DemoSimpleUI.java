/*
 * Demo frame whose Start button starts a new thread on each press. That thread creates a
 * ProgressDialog owned by the frame, begins a task of ten units and counts them with worked(1) at
 * 500 ms intervals, writing each step to the text area. Cancellation is checked at the top of each
 * step. A cancel stops the loop and appends CANCELED.
 */
package com.asprise.util.ui.progress;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A simple demo on how to use {@link ProgressDialog}.
 */
public class DemoSimpleUI {
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		final JFrame frame = new JFrame("DemoSimpleUI");
		final JButton button = new JButton("Start");
		final JTextArea textArea = new JTextArea();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The loop sleeps, so it runs off the Swing event thread and the frame stays
				// responsive while the dialog is shown.
				new Thread() {
					public void run() {
						final int range = 10;

						// Each press makes its own dialog, so several presses give several
						// independent dialogs and loops.
						ProgressDialog progressDialog = new ProgressDialog(
								frame, "Progress");
						progressDialog
								.beginTask("Number Counting", range, true);
						for (int i = 0; i < range; i++) {
							if (progressDialog.isCanceled()) {
								textArea.append("CANCELED.\n\n");
								break;
							}
							textArea.append(i + " of " + range + "\n");
							progressDialog.worked(1);

							try {
								Thread.sleep(500);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
				}.start();
			}
		});
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(button, BorderLayout.NORTH);
		frame.getContentPane().add(new JScrollPane(textArea),
				BorderLayout.CENTER);
		frame.setSize(600, 400);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
