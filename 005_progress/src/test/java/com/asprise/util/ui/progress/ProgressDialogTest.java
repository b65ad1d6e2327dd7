/*
 * Tests ProgressDialog by starting tasks from the test thread and inspecting the Swing dialog it
 * builds. The static helpers, which DemoUITest also uses, poll for a showing dialog by title, wait
 * for it to close, flush the event queue, and collect components depth-first. The indexes in the
 * asserts follow that traversal order. Most tests use shownAtOnce, which sets a zero popup delay
 * and a non-modal dialog. Every window is disposed after each test.
 */
package com.asprise.util.ui.progress;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ProgressDialogTest {

    /** The showing dialog with this title, waited for up to 5 s, or null. */
    static JDialog showingDialog(String title, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Fails the test when no dialog with this title shows within 5000 ms.
     */
    static JDialog waitDialog(String title) throws Exception {
        JDialog d = showingDialog(title, 5000);
        assertNotNull("dialog " + title + " shown", d);
        return d;
    }

    static void waitClosed(Window w) throws Exception {
        // Waits at most 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && w.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertFalse("dialog closed", w.isShowing());
    }

    static void sync() throws Exception {
        // invokeAndWait returns only after every event queued before this empty task has run, so
        // updates the dialog posted are visible to the asserts that follow.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /** Components of the given type under c, in depth-first order. */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Texts in find order; a label with an icon and no text adds null.
     */
    static List<String> labels(Container c) {
        List<String> texts = new ArrayList<String>();
        for (JLabel l : find(c, JLabel.class)) {
            texts.add(l.getText());
        }
        return texts;
    }

    @After
    public void disposeAll() throws Exception {
        // on the event thread: a dispose posted from here can be dropped with its window's events
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
    }

    ProgressDialog shownAtOnce() {
        ProgressDialog pd = new ProgressDialog(null, "Test");
        // A zero delay makes the dialog decide to pop up immediately, so waitDialog finds it.
        pd.millisToDecideToPopup = 0;
        pd.modal = false;
        return pd;
    }

    @Test
    public void workedMovesTheBarAndClosesAtTheTotal() throws Exception {
        ProgressDialog pd = shownAtOnce();
        // Total 4: worked(1) and worked(2) bring the bar to 3, and the last worked(1) reaches 4,
        // which closes the dialog without finished.
        pd.beginTask("Counting", 4, true);
        JDialog d = waitDialog("Test");
        pd.worked(1);
        pd.worked(2);
        sync();
        assertEquals(3, find(d, JProgressBar.class).get(0).getValue());
        assertTrue(labels(d).contains("Counting"));
        // The second label in traversal order, after the task name, holds the time left.
        assertTrue(String.valueOf(labels(d)), labels(d).get(1).startsWith("Estimated remaining time: "));
        pd.worked(1);
        waitClosed(d);
    }

    @Test
    public void fastTaskNeverShowsTheDialog() throws Exception {
        // Uses the default popup delay. Ten units of work and finished all come before it, and no
        // dialog is seen during 700 ms of polling.
        ProgressDialog pd = new ProgressDialog(null, "Fast");
        pd.beginTask("Counting", 10, true);
        for (int i = 0; i < 10; i++) {
            pd.worked(1);
        }
        pd.finished();
        assertNull(showingDialog("Fast", 700));
    }

    @Test
    public void indeterminateTaskShowsAtOnceWithoutTimeLeft() throws Exception {
        ProgressDialog pd = new ProgressDialog(null, "Busy");
        pd.modal = false;
        // A total of -1 makes the bar indeterminate and false leaves out the cancel button. The
        // dialog still shows even though the popup delay was not set to zero.
        pd.beginTask("Waiting", -1, false);
        JDialog d = waitDialog("Busy");
        assertTrue(find(d, JProgressBar.class).get(0).isIndeterminate());
        assertEquals(0, find(d, JButton.class).size());
        assertEquals("[Waiting, All rights reserved (c) 2005 - http://vendor.example/]", labels(d).toString());
        pd.finished();
        waitClosed(d);
    }

    @Test
    public void subTasksGetTheirOwnLabelAndBar() throws Exception {
        ProgressDialog pd = shownAtOnce();
        // Set before beginTask, so it is part of the dialog when it is built.
        pd.topComponent = new JLabel("On top");
        pd.beginTask("Main", 2, true);
        JDialog d = waitDialog("Test");
        pd.beginSubTask("Part 1", 5);
        pd.subWorked(2);
        sync();
        assertTrue(labels(d).toString(), labels(d).contains("On top"));
        List<JProgressBar> bars = find(d, JProgressBar.class);
        // The main bar comes first and the sub-task bar second.
        assertEquals(2, bars.size());
        assertEquals(2, bars.get(1).getValue());
        assertEquals(5, bars.get(1).getMaximum());
        pd.setSubTaskName("Part 1b");
        // subFinished fills the sub-task bar to its maximum of 5.
        pd.subFinished();
        sync();
        assertTrue(labels(d).contains("Part 1b"));
        assertEquals(5, bars.get(1).getValue());
        // The next sub-task reuses the same bar: the list found earlier is still valid and only
        // its maximum changes to 3.
        pd.beginSubTask("Part 2", 3);
        sync();
        assertTrue(labels(d).contains("Part 2"));
        assertEquals(3, bars.get(1).getMaximum());
        pd.finished();
        waitClosed(d);
    }

    @Test
    public void cancelButtonCancelsAndCloses() throws Exception {
        ProgressDialog pd = shownAtOnce();
        pd.modal = true;
        pd.beginTask("Counting", 10, true);
        JDialog d = waitDialog("Test");
        assertTrue(d.isModal());
        final JButton cancel = find(d, JButton.class).get(0);
        // Once the click has run on the event thread, the canceled flag and the disabled button
        // can be checked without polling. The dialog closes on its own afterwards.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { cancel.doClick(); } });
        assertTrue(pd.isCanceled());
        assertFalse(cancel.isEnabled());
        waitClosed(d);
    }

    @Test
    public void optionsShapeTheDialog() throws Exception {
        ProgressDialog pd = shownAtOnce();
        pd.showAnimation = true;
        pd.displayPercentageInProgressBar = true;
        // The dialog must take exactly this size.
        pd.preferedSize = new java.awt.Dimension(430, 220);
        pd.topComponent = new JLabel("On top");
        pd.beginTask("Counting", 10, false);
        JDialog d = waitDialog("Test");
        sync();
        assertEquals(new java.awt.Dimension(430, 220), d.getSize());
        assertTrue(find(d, JProgressBar.class).get(0).isStringPainted());
        // The animation icon is the first label in traversal order and is 48 pixels wide.
        JLabel anim = find(d, JLabel.class).get(0);
        assertEquals(48, anim.getIcon().getIconWidth());
        assertTrue(labels(d).contains("On top"));
        pd.finished();
        waitClosed(d);
    }

    @Test
    public void copyrightLinkOpensTheUrl() throws Exception {
        // The URL the link opens is written to the file named by STUBS_OPEN_LOG. Deleting it first
        // keeps a file from an earlier run from passing the test.
        File log = new File(System.getenv("STUBS_OPEN_LOG"));
        log.delete();
        ProgressDialog pd = shownAtOnce();
        pd.beginTask("Counting", 10, true);
        JDialog d = waitDialog("Test");
        final JLabel link = find(d, JLabel.class).get(find(d, JLabel.class).size() - 1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A single click at (5, 5) sent straight to the label, without a real mouse.
                link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            }
        });
        // Waits up to 5 s for the file to be written.
        for (int i = 0; i < 100 && !log.exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals("http://vendor.example/?id=prog", Files.readString(log.toPath()).trim());
        pd.finished();
    }

    @Test
    public void executeOfAFastTaskLeavesNoDialog() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Five tasks that end at once, each with a null parent. After a 500 ms pause and a
            // queue flush, no "Progress" dialog may show during a further 500 ms.
            ProgressDialog.execute(new Runnable() { public void run() { } }, null);
        }
        Thread.sleep(500);
        sync();
        assertNull(showingDialog("Progress", 500));
    }
}
