package com.asprise.util.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Provides utility method to position windows.
 */
public class PositionUtility {
	/**
	 * Centers the given window according to the reference window. If the
	 * <code>windowToBePositioned</code> is larger than the
	 * <code>relativeWindow</code>, it is aligned to the reference's origin
	 * along that axis; the window itself is not resized.
	 * 
	 * @param windowToBePositioned
	 * @param relativeWindow
	 *            use the whole screen if <code>null</code> is provided.
	 */
	public static void centerWindow(Window windowToBePositioned,
			Window relativeWindow) {
		// A null window is ignored.
		if (windowToBePositioned == null)
			return;

		// 1. get background dimension
		Dimension dimBack;
		if (relativeWindow == null) {
			// use full screen
			dimBack = Toolkit.getDefaultToolkit().getScreenSize();
		} else {
			dimBack = relativeWindow.getSize();
		}
		// 2. get dialog dimension
		Dimension dimWin = windowToBePositioned.getSize();
		// 3. get background position
		Point posBack;
		if (relativeWindow == null) {
			// With no reference window the screen is the background, anchored at the origin.
			posBack = new Point(0, 0);
		} else {
			posBack = relativeWindow.getLocation();
		}
		// unify the dimension
		if (dimWin.height > dimBack.height)
			dimWin.height = dimBack.height;
		if (dimWin.width > dimBack.width)
			dimWin.width = dimBack.width;
		// compute new position
		int x = posBack.x + ((dimBack.width - dimWin.width) / 2);
		// Clamping keeps both offsets non-negative, so an oversized window lines up with the
		// background's origin. For example, an 800x600 window on a 1920x1080 screen gives x =
		// (1920 - 800) / 2 = 560 and y = 480 / 2 = 240.
		int y = posBack.y + ((dimBack.height - dimWin.height) / 2);

		windowToBePositioned.setLocation(x, y);
	}

	/**
	 * Positions the given window using the golden proportion of the reference
	 * window's size. If the <code>windowToBePositioned</code> is larger
	 * than the <code>relativeWindow</code>, it is aligned to the reference's
	 * origin along that axis; the window itself is not resized.
	 * 
	 * @param windowToBePositioned
	 * @param relativeWindow
	 *            use the whole screen if <code>null</code> is provided.
	 */
	public static void goldenProportionWindow(Window windowToBePositioned,
			Window relativeWindow) {
		if (windowToBePositioned == null)
			return;

		// 1. get background dimension
		Dimension dimBack;
		if (relativeWindow == null) {
			// use full screen
			dimBack = Toolkit.getDefaultToolkit().getScreenSize();
		} else {
			dimBack = relativeWindow.getSize();
		}
		// 2. get dialog dimension
		Dimension dimWin = windowToBePositioned.getSize();
		// 3. get background position: the screen's origin or the reference window's location
		Point posBack = (relativeWindow == null) ? new Point(0, 0) : relativeWindow.getLocation();

		// unify the dimension
		if (dimWin.height > dimBack.height)
			dimWin.height = dimBack.height;
		if (dimWin.width > dimBack.width)
			dimWin.width = dimBack.width;
		// compute new position
		int x = posBack.x + (int) ((dimBack.width - dimWin.width) * 0.5);
		// As in centerWindow, the offsets are added to the background's location. The cast
		// truncates: (1080 - 600) * 0.382 = 183.36 gives 183.
		int y = posBack.y + (int) ((dimBack.height - dimWin.height) * 0.382);
		windowToBePositioned.setLocation(x, y);
	}

	/**
	 * The window must not be null; it is both resized and moved.
	 */
	public static void showWindowBestSizeAndPosition(Window window) {
		Dimension dimBack = Toolkit.getDefaultToolkit().getScreenSize();
		// On 1920x1080 the window becomes 1186x667, then sits at x = 0.5 * 734 = 367 and y = 0.382
		// * 413 = 157.
		Dimension dimWin = new Dimension((int) (0.618 * dimBack.width),
				(int) (0.618 * dimBack.height));
		window.setSize(dimWin);

		int x = (int) (0.5 * (dimBack.width - dimWin.width));
		int y = (int) (0.382 * (dimBack.height - dimWin.height));
		window.setLocation(x, y);
	}
}
