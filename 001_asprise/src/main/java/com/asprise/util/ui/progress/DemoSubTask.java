/*
 * Console demo that nests a five-step subtask inside each of ten main steps of a ProgressDialog.
 * Cancellation is checked once per main step, and the program exits at the end.
 */
package com.asprise.util.ui.progress;

import javax.swing.UIManager;

/**
 * A simple demo on how to call {@link ProgressDialog#beginSubTask(String, int)}
 */
public class DemoSubTask {
	public static void main(String[] args) throws InterruptedException {
		final int range = 10;

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ProgressDialog progressDialog = new ProgressDialog(null, "Progress");
		progressDialog.beginTask("Number Counting", range, true);
		for (int i = 0; i < range; i++) {
			if (progressDialog.isCanceled()) {
				System.out.println("CANCELED.");
				break;
			}

			System.out.println(i + " of " + range);

			// Each main step opens a subtask named "Counting #i" with a total of 5. Five
			// subWorked(1) calls, 100 ms apart, match that total before worked(1) advances the
			// main count.
			progressDialog.beginSubTask("Counting #" + i, 5);
			for (int j = 0; j < 5; j++) {
				progressDialog.subWorked(1);
				Thread.sleep(100);
			}
			progressDialog.worked(1);
			Thread.sleep(500);
		}
		// Runs after a canceled loop as well as a finished one.
		System.exit(0);
	}
}
