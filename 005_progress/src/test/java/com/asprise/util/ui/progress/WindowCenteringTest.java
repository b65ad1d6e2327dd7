/*
 * Checks centerWindow. A smaller window is centred on its parent and a wider one is clamped to the
 * parent's left edge. A null parent centres it on the screen, and a null window is ignored without
 * an exception.
 */
package com.asprise.util.ui.progress;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import org.junit.Test;

public class WindowCenteringTest {

    @Test
    public void centersOnParentAndClampsALargerWindow() {
        Window parent = new Window(null);
        parent.setBounds(100, 50, 400, 300);
        Window win = new Window(null);
        win.setSize(200, 100);
        WindowCentering.centerWindow(win, parent);
        // x = 100 + (400 − 200) / 2 = 200 and y = 50 + (300 − 100) / 2 = 150.
        assertEquals(new Point(200, 150), win.getLocation());

        win.setSize(600, 100);
        WindowCentering.centerWindow(win, parent);
        // Centring would give x = 100 + (400 − 600) / 2 = 0, but x is held at the parent's left
        // edge, 100.
        assertEquals(new Point(100, 150), win.getLocation());

        WindowCentering.centerWindow(win, null);
        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        assertEquals((screenWidth - 600) / 2, win.getLocation().x);
        // Must return without throwing.
        WindowCentering.centerWindow(null, parent);
    }
}
