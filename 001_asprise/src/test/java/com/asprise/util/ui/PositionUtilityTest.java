package com.asprise.util.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;

public class PositionUtilityTest {

    @Test
    public void goldenProportionIsOverTheReferenceWindow() {
        JFrame frame = new JFrame();
        JDialog dialog = new JDialog(frame);
        try {
            frame.setBounds(300, 200, 400, 300);
            dialog.setSize(200, 100);
            PositionUtility.goldenProportionWindow(dialog, frame);
            // (400 - 200) / 2 and (300 - 100) * 0.382 from the frame's corner
            assertEquals(new Point(400, 276), dialog.getLocation());
        } finally {
            frame.dispose();
        }
    }
}
