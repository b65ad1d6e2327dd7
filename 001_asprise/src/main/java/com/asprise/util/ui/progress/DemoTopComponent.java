/*
 * Console demo that assigns an opaque white label holding an image to the ProgressDialog's
 * topComponent field. It then begins a ten-unit task and counts it at 500 ms per step with cancel
 * checks. The program exits the JVM when the loop ends.
 */
package com.asprise.util.ui.progress;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A simple demo on how to include your own component to the top of the progress
 * dialog using {@link ProgressDialog#topComponent}
 */
public class DemoTopComponent {
	public static void main(String[] args) throws InterruptedException {
		final int range = 10;

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ProgressDialog progressDialog = new ProgressDialog(null, "Progress");
		JLabel label = new JLabel(new ImageIcon(
				"F:/AspriseUtil/img/ProgressDialog.gif"));
		// JLabel is not opaque by default, so without this call the white background would not be
		// painted.
		label.setOpaque(true);
		label.setBackground(Color.white);
		// The field is set before beginTask is called.
		progressDialog.topComponent = label;

		progressDialog.beginTask("Number Counting", range, true);
		for (int i = 0; i < range; i++) {
			if (progressDialog.isCanceled()) {
				System.out.println("CANCELED.");
				break;
			}

			System.out.println(i + " of " + range);

			progressDialog.worked(1);
			Thread.sleep(500);
		}
		// Runs after a canceled loop as well as a finished one.
		System.exit(0);
	}
}
