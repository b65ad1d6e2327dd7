package com.asprise.util.ui.progress;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * The dialog and its six demos, run in this JVM under Xvfb. The demos that end with System.exit
 * are cancelled early and their exit is turned into a SecurityException.
 */
public class ProgressDialogTest {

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

    static JDialog waitDialog(String title) throws Exception {
        JDialog d = showingDialog(title, 5000);
        assertNotNull("dialog " + title + " shown", d);
        return d;
    }

    static void waitClosed(Window w, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; w.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertFalse("dialog closed", w.isShowing());
    }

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

    static String texts(Container c) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        StringBuilder sb = new StringBuilder();
        for (JLabel l : find(c, JLabel.class)) {
            sb.append(l.getText()).append('|');
        }
        for (JTextComponent t : find(c, JTextComponent.class)) {
            sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    static void click(Container c, String text) throws Exception {
        for (final AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
                return;
            }
        }
        fail("no button " + text);
    }

    @After
    public void disposeAll() throws Exception {
        System.setSecurityManager(null);
        // on the event thread: a dispose posted from here can be dropped with its window's events
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
    }

    /** Runs a demo's main on its own thread, checks its dialog, cancels it and sees it exit. */
    static JDialog runDemo(final Class<?> demo, String waitFor, String[] expected) throws Exception {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final Throwable[] thrown = new Throwable[1];
        PrintStream stdout = System.out;
        JDialog d;
        System.setOut(new PrintStream(out, true));
        try {
            Thread t = new Thread() {
                public void run() {
                    try {
                        demo.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                    } catch (Exception e) {
                        thrown[0] = e.getCause();
                    }
                }
            };
            t.start();
            d = waitDialog("Progress");
            try {
                for (int i = 0; i < 80 && !texts(d).contains(waitFor); i++) {
                    Thread.sleep(50);
                }
                for (String e : expected) {
                    assertTrue(texts(d), texts(d).contains(e));
                }
            } finally {
                click(d, "Cancel");
                t.join(3000);
            }
            waitClosed(d, 2000);
            assertEquals("exit 0", thrown[0].getMessage());
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString(), out.toString().startsWith("0 of 10"));
        assertTrue(out.toString(), out.toString().trim().endsWith("CANCELED."));
        return d;
    }

    @Test
    public void demoSimpleShowsItsMessage() throws Exception {
        runDemo(DemoSimple.class, "testing!", new String[] {"Number Counting|", "Estimated remaining time", "testing!",
            "All rights reserved (c) 2005 - http://progress.example/"});
    }

    @Test
    public void demoSimpleIndeterminate() throws Exception {
        runDemo(DemoSimpleIndeterminate.class, "", new String[] {"Number Counting|"});
    }

    @Test
    public void demoSubTask() throws Exception {
        runDemo(DemoSubTask.class, "Counting #1", new String[] {"Number Counting|", "Counting #1|"});
    }

    @Test
    public void demoTopComponent() throws Exception {
        JDialog d = runDemo(DemoTopComponent.class, "", new String[] {"Number Counting|"});
        JLabel top = find(d, JLabel.class).get(find(d, JLabel.class).size() - 2);
        assertTrue(top.isOpaque() && top.getY() < find(d, JProgressBar.class).get(0).getY());
    }

    static Frame demoFrame(Class<?> demo) throws Exception {
        demo.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "DemoSimpleUI".equals(f.getTitle())) {
                ((javax.swing.JFrame) f).setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
                return f;
            }
        }
        throw new AssertionError("no frame");
    }

    @Test
    public void demoSimpleUICountsIntoItsTextArea() throws Exception {
        Frame f = demoFrame(DemoSimpleUI.class);
        click(f, "Start");
        JDialog d = waitDialog("Progress");
        assertSame(f, d.getOwner());
        click(d, "Cancel");
        waitClosed(d, 2000);
        JTextArea area = find(f, JTextArea.class).get(0);
        for (int i = 0; i < 40 && !area.getText().contains("CANCELED."); i++) {
            Thread.sleep(50);
        }
        assertTrue(area.getText(), area.getText().matches("0 of 10\n(\\d of 10\n)*CANCELED.\n\n"));
    }

    @Test
    public void demoExecuteShowsRunningUntilTheTaskEnds() throws Exception {
        Frame f = demoFrame(DemoExecute.class);
        click(f, "Start");
        JDialog d = waitDialog("Progress");
        assertTrue(texts(d).startsWith("Running|"));
        assertTrue(find(d, JProgressBar.class).get(0).isIndeterminate());
        waitClosed(d, 6000);
    }

    ProgressDialog shownAtOnce() {
        ProgressDialog pd = new ProgressDialog(null, "Test");
        pd.millisToDecideToPopup = 0;
        pd.modal = false;
        return pd;
    }

    @Test
    public void workedMovesTheBarAndClosesAtTheTotal() throws Exception {
        ProgressDialog pd = shownAtOnce();
        pd.beginTask("Counting", 4, true);
        JDialog d = waitDialog("Test");
        pd.worked(1);
        pd.worked(2);
        assertTrue(texts(d), texts(d).startsWith("Counting|Estimated remaining time: "));
        assertEquals(3, find(d, JProgressBar.class).get(0).getValue());
        pd.worked(1);
        waitClosed(d, 2000);
    }

    @Test
    public void fastTaskNeverShowsTheDialog() throws Exception {
        ProgressDialog pd = new ProgressDialog(null, "Fast");
        pd.beginTask("Counting", 10, true);
        for (int i = 0; i < 10; i++) {
            pd.worked(1);
        }
        pd.finished();
        assertNull(showingDialog("Fast", 700));
    }

    @Test
    public void subTaskKeepsTheMessages() throws Exception {
        ProgressDialog pd = shownAtOnce();
        JPanel top = new JPanel();
        pd.topComponent = top;
        pd.beginTask("Main", 2, false);
        JDialog d = waitDialog("Test");
        final List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
        find(d, JTextArea.class).get(0).getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
            public void removeUpdate(DocumentEvent e) { }
            public void changedUpdate(DocumentEvent e) { }
        });
        pd.appendMessage("first");
        pd.appendMessage("second");
        pd.beginSubTask("Part", 5);
        pd.subWorked(2);
        pd.setSubTaskName("Part b");
        assertTrue(texts(d), texts(d).startsWith("Main|Part b|") && texts(d).endsWith("|first\nsecond|"));
        assertEquals("[true, true, true]", onEventThread.toString());
        assertTrue(top.isShowing());
        assertEquals(2, find(d, JProgressBar.class).get(1).getValue());
        pd.subFinished();
        texts(d);
        assertEquals(5, find(d, JProgressBar.class).get(1).getValue());
        assertTrue(find(d, JTextArea.class).get(0).isShowing());
        pd.finished();
        waitClosed(d, 2000);
    }

    @Test
    public void optionsShapeTheDialog() throws Exception {
        ProgressDialog pd = shownAtOnce();
        pd.showAnimation = true;
        pd.displayPercentageInProgressBar = true;
        pd.preferedSize = new Dimension(430, 220);
        pd.beginTask("Counting", 10, false);
        JDialog d = waitDialog("Test");
        texts(d);
        assertFalse(d.isModal());
        assertEquals(new Dimension(430, 220), d.getSize());
        assertTrue(find(d, JProgressBar.class).get(0).isStringPainted());
        assertEquals(48, find(d, JLabel.class).get(0).getIcon().getIconWidth());
        for (AbstractButton b : find(d, AbstractButton.class)) {
            assertNotEquals("Cancel", b.getText());
        }
        pd.finished();
        waitClosed(d, 2000);
    }

    @Test
    public void copyrightLinkOpensTheUrl() throws Exception {
        File log = new File(System.getenv("STUBS_OPEN_LOG"));
        String url = "http://progress.example/?id=prog";
        ProgressDialog pd = shownAtOnce();
        pd.beginTask("Counting", 10, true);
        JDialog d = waitDialog("Test");
        final JLabel link = find(d, JLabel.class).get(find(d, JLabel.class).size() - 1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            }
        });
        for (int i = 0; i < 100 && !(log.exists() && Files.readAllLines(log.toPath()).contains(url)); i++) {
            Thread.sleep(50);
        }
        assertTrue(Files.readAllLines(log.toPath()).contains(url));
        pd.finished();
    }

    @Test
    public void executeOfAFastTaskLeavesNoDialog() throws Exception {
        for (int i = 0; i < 5; i++) {
            ProgressDialog.execute(new Runnable() { public void run() { } }, null);
        }
        Thread.sleep(500);
        assertNull(showingDialog("Progress", 500));
    }
}
