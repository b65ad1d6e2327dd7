/*
 * Drives the demo window through its own Swing controls. Each test starts the demo with main,
 * finds its showing frame and clicks controls on the event thread. It then polls for the progress
 * dialog and the log text with the static helpers of ProgressDialogTest. After each test every
 * window is disposed and the cross-platform look and feel is set again, so a switch made by one
 * test does not carry into the next.
 */
package com.asprise.util.ui.progress;

import static com.asprise.util.ui.progress.ProgressDialogTest.*;
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DemoUITest {

    DemoUI demo;

    @Before
    public void start() throws Exception {
        DemoUI.main(new String[0]);
        // Frame.getFrames can also return frames that are not showing, so isShowing picks the one
        // main just opened.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof DemoUI && f.isShowing()) {
                demo = (DemoUI) f;
            }
        }
        assertNotNull(demo);
        demo.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    @After
    public void close() throws Exception {
        // Disposing on the event thread also closes any progress dialog a test left open.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // lookAndFeelSwitch installs Nimbus, and this puts the default back for the next test.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    String log() {
        return demo.logArea.getText();
    }

    @Test
    public void startCountingThenCancel() throws Exception {
        onEdt(new Runnable() { public void run() { demo.startButton.doClick(); } });
        JDialog d = waitDialog("Progress");
        assertTrue(d.isModal());
        assertTrue(labels(d).contains("Number Counting"));
        final JButton cancel = find(d, JButton.class).get(0);
        onEdt(new Runnable() { public void run() { cancel.doClick(); } });
        waitClosed(d);
        // Cancelling is handled asynchronously, so the log is polled for up to 40 × 50 ms = 2 s
        // before the asserts.
        for (int i = 0; i < 40 && !log().contains("CANCELED."); i++) {
            Thread.sleep(50);
        }
        // The count must have logged "0 of 10" and "1 of 10" before the cancel took effect, and
        // the run must end with the CANCELED line and a blank line.
        assertTrue(log(), log().startsWith("0 of 10\n1 of 10\n"));
        assertTrue(log(), log().endsWith("CANCELED.\n\n"));
    }

    @Test
    public void preferedSizeAndSubTasks() throws Exception {
        // The size fields stay disabled until sizeBox is ticked.
        assertFalse(demo.widthField.isEnabled());
        // All the settings and the start click go in one event-thread task, so the dialog is built
        // from the changed options.
        onEdt(new Runnable() {
            public void run() {
                demo.sizeBox.doClick();
                demo.widthField.setText("420");
                demo.heightField.setText(" 230 ");
                demo.subTaskBox.doClick();
                demo.modalBox.doClick();
                demo.startButton.doClick();
            }
        });
        assertTrue(demo.heightField.isEnabled());
        JDialog d = waitDialog("Progress");
        // Flushes the dialog's pending layout before its size and labels are read.
        sync();
        assertFalse(d.isModal());
        // The padded " 230 " must still give a height of 230.
        assertEquals(new Dimension(420, 230), d.getSize());
        // Which sub-task label shows depends on how far the counting got, so either of the first
        // two is accepted.
        assertTrue(labels(d).toString(), labels(d).contains("Counting #0") || labels(d).contains("Counting #1"));
        find(d, JButton.class).get(0).doClick();
        waitClosed(d);
    }

    @Test
    public void lookAndFeelSwitch() throws Exception {
        // If Nimbus is not listed, the index stays -1 and the name assertion fails.
        int nimbus = -1;
        for (int i = 0; i < demo.lookAndFeels.length; i++) {
            if (demo.lookAndFeels[i].getName().equals("Nimbus")) {
                nimbus = i;
            }
        }
        final int index = nimbus;
        onEdt(new Runnable() { public void run() { demo.lookAndFeelBox.setSelectedIndex(index); } });
        sync();
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        // Nimbus is built on Synth, so a Synth UI delegate shows that the existing components were
        // updated and not just the UIManager setting.
        assertTrue(demo.startButton.getUI().getClass().getName().contains("Synth"));
    }
}
