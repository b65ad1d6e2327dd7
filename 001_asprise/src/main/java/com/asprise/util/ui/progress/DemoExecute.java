/*
 * Demo frame whose Start button hands a Runnable to ProgressDialog.execute, with the frame as
 * owner. The task prints ten lines to standard output with a 300 ms pause after each, about three
 * seconds in all. Nothing is written to the frame's text area.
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
 * A simple demo:
 * 
 * <ul>
 * <li>Use static execute() method to start the progress dialog.</li>
 * <li>The task is defined in a Runnable.</li>
 * </ul>
 */
public class DemoExecute {
	public static void main(String[] args) {
		Runnable task = new Runnable() {
			public void run() {
				// Prints "0 of 10" through "9 of 10".
				final int range = 10;
				for (int i = 0; i < range; i++) {
					System.out.println(i + " of " + range);

					try {
						Thread.sleep(300); // do nothing for 300 milliseconds
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		// The look and feel is set before any component is created, so they are built in the
		// system style. A failure keeps the default style.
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
				// Every press passes the same Runnable instance.
				ProgressDialog.execute(task, frame);
			}
		});
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(button, BorderLayout.NORTH);
		frame.getContentPane().add(new JScrollPane(textArea),
				BorderLayout.CENTER);
		frame.setSize(600, 400);
		// Closing the frame ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
