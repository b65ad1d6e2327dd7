package com.asprise.util.ui.progress;

import javax.swing.UIManager;

/**
 * A simple demo on how to use {@link ProgressDialog} with the indeterminate
 * (unknown) progress.
 */
public class DemoSimpleIndeterminate {
	public static void main(String[] args) throws InterruptedException {
		final int range = 10;

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ProgressDialog progressDialog = new ProgressDialog(null, "Progress");
		// The total is INDETERMINATE, so the loop never calls worked.
		progressDialog.beginTask("Number Counting", TaskProgressMonitor.INDETERMINATE, true);
		for (int i = 0; i < range; i++) {
			if (progressDialog.isCanceled()) {
				System.out.println("CANCELED.");
				break;
			}

			System.out.println(i + " of " + range);

			Thread.sleep(500);
		}
		// Reached both after a normal run and after a cancel.
		progressDialog.finished();
		System.exit(0);
	}
}
