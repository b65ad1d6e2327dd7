package com.asprise.util.ui.progress;

import javax.swing.UIManager;

/**
 * A simple demo on how to use {@link ProgressDialog}.
 */
public class DemoSimple {
	public static void main(String[] args) throws InterruptedException {
		final int range = 10;

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ProgressDialog progressDialog = new ProgressDialog(null, "Progress");
		// The total is range, so range worked(1) calls reach the end.
		progressDialog.beginTask("Number Counting", range, true);
		for (int i = 0; i < range; i++) {
			if (progressDialog.isCanceled()) {
				System.out.println("CANCELED.");
				break;
			}

			if (i == 5)
				progressDialog.appendMessage("testing!");

			System.out.println(i + " of " + range);

			progressDialog.worked(1);
			Thread.sleep(500);
		}
		// Exiting ends the JVM, including the dialog, whether the loop finished or was cancelled.
		System.exit(0);
	}
}
