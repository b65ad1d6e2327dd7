/*
 * Positions a window at the centre of another window, or of the screen when no other window is
 * given. It moves the window but never resizes it.
 */
package com.asprise.util.ui.progress;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Used to centerize a given window on another window, or on the screen when none is given.
 */
public final class WindowCentering {

    /**
     * A null window is ignored. With no reference window, the screen size and origin (0, 0) serve
     * as the area.
     */
    public static void centerWindow(Window win, Window relativeTo) {

        if (win == null) {
            return;
        }

        Dimension parentSize;
        if (relativeTo == null) {
            parentSize = Toolkit.getDefaultToolkit().getScreenSize();
        } else {
            parentSize = relativeTo.getSize();
        }
        Dimension size = win.getSize();
        Point location;
        if (relativeTo == null) {
            location = new Point(0, 0);
        } else {
            location = relativeTo.getLocation();
        }

        // The clamping affects only the offset calculation. A window larger than the area gets
        // offset 0, so its edge lines up with the area's edge.
        if (size.height > parentSize.height) {
            size.height = parentSize.height;
        }
        if (size.width > parentSize.width) {
            size.width = parentSize.width;
        }

        // A 400-wide window over a 1000-wide area is placed 300 px right of the area's x.
        win.setLocation(location.x + (parentSize.width - size.width) / 2, location.y
                        + (parentSize.height - size.height) / 2);
    }

}
