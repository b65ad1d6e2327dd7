/*
 * End-to-end tests that start the whole program and drive its Swing windows from the test thread,
 * then check both what the windows show and the files left in the data folder. Steps that touch
 * Swing state mostly go through edt, which runs them on the event thread and rethrows their
 * exception. Waiting goes through waitFor, which repeats a probe there every 50 ms until it
 * returns non-null. The server starts once per class; before each test the data folder is wiped
 * and the proxy preferences point at the server's port, and after each test every window is
 * disposed.
 */
package com.asprise.blogcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.asprise.util.net.ProxySetupPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.blogserver.BlogServer;

/**
 * The blog collector's jobs, each started through Launcher under Xvfb in the scratch working
 * folder that surefire gives (./data), with private preferences. The blog-server stand-in serves
 * src/test/resources/blogcollector/alice.rss as an MSN space, a Blogspot blog and an RSS feed, and
 * the app's proxy setting points at it.
 */
public class BlogCollectorJobsTest {
    /**
     * The title each added blog is expected to read from the served feed, whatever kind of blog it
     * was added as.
     */
    static final String TITLE = "Alice in the Garden";
    /**
     * Relative to the working directory; delete wipes it before every test so no blog carries over
     * from an earlier one.
     */
    static final File DATA = new File("data");
    /**
     * Shared by all tests in the class; its port is read back by the per-test setup rather than
     * fixed.
     */
    static BlogServer server;
    /**
     * Set by launch in each test; the helpers below read its public controls.
     */
    BlogCollectorFrame frame;

    @BeforeClass
    public static void startServer() throws Exception {
        // Turns the resource URL into a folder via URI and File, which works only while the test
        // resources lie on the file system rather than inside a jar.
        File blogs = new File(BlogCollectorJobsTest.class.getResource("/blogcollector/alice.rss").toURI()).getParentFile();
        server = new BlogServer(0, blogs);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Launcher loaded the proxy setting into these; later tests start without it
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void emptyDataAndProxyToStandIn() throws Exception {
        // Must run before launch, since startsWithEmptyAndWithStoredData expects an empty tree on
        // the first start.
        delete(DATA);
        // The preferences are static and written before launch, so the program sees these values
        // when it starts.
        BlogCollectorFrame.prefs.put("http.proxyHost", "127.0.0.1");
        BlogCollectorFrame.prefs.put("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void closeWindows() throws Exception {
        // Disposes dialogs left open by a failed test too, so the next launch cannot return a
        // frame from before.
        edt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    @Test
    public void startsWithEmptyAndWithStoredData() throws Exception {
        frame = launch();
        assertEquals(0, frame.blogTree.getModel().getChildCount(frame.root));
        assertTrue(new File(DATA, "ds").isDirectory());
        // Called mid-test so the second launch finds only the new frame, because launch returns
        // the first showing one.
        closeWindows();

        prepareStoredBlog();
        frame = launch();
        assertEquals(1, frame.blogTree.getModel().getChildCount(frame.root));
        Object blog = frame.blogTree.getModel().getChild(frame.root, 0);
        // Renders the node as an unselected leaf in row 1 to read its label; the expected text
        // pairs the stored title with the two entries prepareStoredBlog saved.
        JLabel cell = (JLabel) frame.blogTree.getCellRenderer().getTreeCellRendererComponent(frame.blogTree, blog, false, false, true, 1, false);
        assertEquals("Stored Blog [2]", cell.getText());
    }

    @Test
    public void addsABlogOfEachKindThroughTheStandIn() throws Exception {
        frame = launch();
        addBlog("MSN", "http://spaces.msn.com/members/alice/some/page", "No");
        addBlog("Blogger", "http://Alice.blogspot.com/2006/03/x.html", "No");
        addBlog("RSS", "http://feeds.example.org/alice.rss", "No");
        assertEquals(3, frame.root.blogs.size());
        // The expected links show how each URL is normalised: the MSN one cut back to the member
        // folder, the Blogger host lowercased with its path dropped, the RSS one kept as typed.
        String[] links = {"http://spaces.msn.com/members/alice/", "http://alice.blogspot.com", "http://feeds.example.org/alice.rss"};
        for (int i = 0; i < 3; i++) {
            Channel c = (Channel) frame.root.blogs.get(i);
            assertEquals(TITLE, c.title);
            assertEquals(links[i], c.link);
            // One letter per kind in the order added: i = 1 expects a file name ending in
            // "-B.bcm".
            assertTrue(c.file.getName().endsWith("-" + "MBR".charAt(i) + ".bcm") && c.file.isFile());
        }
    }

    @Test
    public void addDialogRejectsBadUrlsAndAsksForTheType() throws Exception {
        frame = launch();
        AddBlogDialog dialog = openAddDialog();
        // Both bad URLs are tried in one step; each click appends its own line, so the expected
        // text holds both in order and the dialog stays open.
        edt(() -> {
            dialog.msnRadio.setSelected(true);
            dialog.urlField.setText("http://example.org/members/alice/");
            dialog.addButton.doClick();
            dialog.bloggerRadio.setSelected(true);
            dialog.urlField.setText("http://alice.example.org/");
            dialog.addButton.doClick();
        });
        assertEquals("Invalid MSN Spaces URL: http://example.org/members/alice/\nInvalid Blogger URL: http://alice.example.org/\n",
            dialog.messageArea.getText());
        assertTrue(dialog.isShowing());

        edt(() -> {
            dialog.messageArea.setText("");
            dialog.rssRadio.setSelected(true);
            dialog.urlField.setText("http://feeds.example.org/my blog.rss");
            dialog.addButton.doClick();
        });
        assertTrue(dialog.messageArea.getText().endsWith("Error: unable to find the blog title from: http://feeds.example.org/my blog.rss\n"));
        assertTrue(dialog.isShowing());

        edt(() -> dialog.typeGroup.clearSelection());
        // Posted with invokeLater rather than edt because the message box it opens is modal, and
        // invokeAndWait would not return until it closed.
        SwingUtilities.invokeLater(dialog.addButton::doClick);
        JDialog ask = waitFor(() -> showing("Message"));
        assertEquals("Please select the type of the blog!", ((JOptionPane) find(ask, JOptionPane.class)).getMessage());
        click(ask, "OK");
        // None of the rejected attempts may have added a blog.
        assertEquals(0, frame.root.blogs.size());
    }

    @Test
    public void quickSyncAndFullRefreshFillTheEntryTable() throws Exception {
        frame = launch();
        addBlog("MSN", "http://spaces.msn.com/members/alice/", "No");
        // toolbar: quick sync
        SwingUtilities.invokeLater(() -> find(frame.toolBar, frame.syncAction).doClick());
        waitForRows(3);
        // MSN pages give the day only: two entries of one day stand by title
        assertEquals("Pruning the roses", frame.entryTable.getValueAt(0, 0));
        // progressMessages reads the text of the progress dialogs still present.
        assertTrue(progressMessages().contains("Added: Pruning the roses"));

        addBlog("Blogger", "http://alice.blogspot.com/", "No");
        // tree popup: full refresh
        SwingUtilities.invokeLater(() -> find(frame.popupMenu, frame.refreshAction).doClick());
        waitForRows(3);
        assertEquals("First frost", frame.entryTable.getValueAt(2, 0));

        // "synchronize now?" answered Yes: full refresh of the new feed
        addBlog("RSS", "http://feeds.example.org/alice.rss", "Yes");
        waitForRows(3);
        assertEquals("Flowers", frame.entryTable.getValueAt(0, 2));
        // Each blog's cache folder ends up with three files after its sync.
        for (Object c : frame.root.blogs) assertEquals(3, ((Channel) c).ensureCacheDir().list().length);
    }

    @Test
    public void browsingShowsTheEntryInPreviewAndSource() throws Exception {
        prepareStoredBlog();
        frame = launch();
        // Row 0 is the entry with the later date, which prepareStoredBlog titled Newer entry.
        edt(() -> frame.selectBlog((Channel) frame.root.blogs.get(0)));
        edt(() -> frame.entryTable.setRowSelectionInterval(0, 0));
        assertEquals("Newer entry", frame.titleLabel.getText());
        // The source area shows the stored HTML as is, while the preview renders it, so its
        // document text is only the words plus whitespace that trim removes.
        assertEquals("<p>Body of Newer entry</p>", frame.sourceArea.getText());
        String preview = frame.previewPane.getDocument().getText(0, frame.previewPane.getDocument().getLength());
        assertEquals("Body of Newer entry", preview.trim());
    }

    @Test
    public void removeBlogDeletesItsFiles() throws Exception {
        RssBlog stored = prepareStoredBlog();
        // Taken before launch so the folder's path can still be checked once the blog is gone.
        File cache = stored.ensureCacheDir();
        frame = launch();
        edt(() -> frame.selectBlog((Channel) frame.root.blogs.get(0)));
        SwingUtilities.invokeLater(() -> find(frame.popupMenu, frame.deleteAction).doClick());
        click(waitFor(() -> showing("Warning")), "OK");
        // waitFor stops only on non-null, so an empty string marks the condition as met; the same
        // idiom appears further on.
        waitFor(() -> frame.root.blogs.isEmpty() ? "" : null);
        assertFalse(stored.file.exists());
        assertFalse(cache.exists());
        assertEquals(0, frame.blogTree.getModel().getChildCount(frame.root));
    }

    @Test
    public void proxySetupHelpAboutHomepageAndExit() throws Exception {
        frame = launch();
        SwingUtilities.invokeLater(() -> frame.fileMenu.getItem(0).doClick());
        JDialog proxy = waitFor(() -> showing("Proxy Setup"));
        edt(() -> {
            // In component order the first field is the host and the second the port.
            List<JTextField> fields = proxyFields(proxy);
            fields.get(0).setText("localhost");
            fields.get(1).setText("3128");
        });
        click(proxy, "Set");
        // Set may save the preferences after its click returns, so the test polls for them.
        waitFor(() -> "3128".equals(BlogCollectorFrame.prefs.get("http.proxyPort", null)) ? "" : null);
        assertEquals("localhost", BlogCollectorFrame.prefs.get("http.proxyHost", null));
        // Blanking the system property leaves the preferences as the only place that still holds
        // 3128, which the reopened dialog is then expected to show.
        System.setProperty("http.proxyPort", "");
        SwingUtilities.invokeLater(() -> frame.fileMenu.getItem(0).doClick());
        JDialog again = waitFor(() -> showing("Proxy Setup"));
        assertEquals("3128", proxyFields(again).get(1).getText());
        click(again, "Cancel");

        SwingUtilities.invokeLater(() -> frame.helpMenu.getItem(0).doClick());
        // The help window is recognised by a component whose class name is javax.help.JHelp.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && findClass(w, "javax.help.JHelp") != null) return w;
            }
            return null;
        });

        SwingUtilities.invokeLater(frame.aboutItem::doClick);
        waitFor(() -> showing("BlogCollector [Lite] 1.1")).dispose();

        // The file named by the STUBS_OPEN_LOG environment variable is deleted first, so any later
        // content can only come from this click.
        File opened = new File(System.getenv("STUBS_OPEN_LOG"));
        opened.delete();
        edt(() -> frame.helpMenu.getItem(1).doClick());
        waitFor(() -> opened.exists() && Files.readString(opened.toPath()).contains("http://vendor.example/bc?src=lite") ? "" : null);

        // One-element array so the anonymous class below can write the exit code.
        int[] status = {-1};
        // Allows every permission check but turns System.exit into a recorded code plus a
        // SecurityException, so the exit item returns control to the test instead of ending the
        // JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            edt(() -> {
                try {
                    // Caught here because edt would otherwise rethrow it as a failure.
                    frame.exitItem.doClick();
                } catch (SecurityException expected) {
                }
            });
        } finally {
            // Removed in finally so later tests run without it even if the click fails.
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }

    // ---- the program's own steps ----

    /** A blog with two entries, stored the way the program stores them. */
    static RssBlog prepareStoredBlog() throws Exception {
        // Built and saved with the program's own classes before launch, so the program finds it in
        // the data folder when it starts.
        RssBlog blog = new RssBlog("http://feeds.example.org/stored.rss", new BlogCollection());
        blog.title = "Stored Blog";
        blog.saveToFile();
        String[] titles = {"Older entry", "Newer entry"};
        for (int i = 0; i < 2; i++) {
            RssItem item = new RssItem(blog);
            item.guid = "stored-" + i;
            item.title = titles[i];
            item.description = "<p>Body of " + titles[i] + "</p>";
            // Entries one day (86400000 ms) apart; the second, Newer entry, has the later date.
            item.pubDate = new Date(1150000000000L + i * 86400000L);
            item.save();
        }
        return blog;
    }

    public static BlogCollectorFrame launch() throws Exception {
        // main may return before the frame shows, so the test polls for it.
        Launcher.main(new String[0]);
        return waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof BlogCollectorFrame && f.isShowing()) return (BlogCollectorFrame) f;
            }
            return null;
        });
    }

    AddBlogDialog openAddDialog() throws Exception {
        // Posted rather than run through edt, so the test thread goes on to wait for the dialog
        // while the action runs.
        SwingUtilities.invokeLater(() -> frame.addAction.actionPerformed(null));
        return (AddBlogDialog) waitFor(() -> showing("Add a new blog"));
    }

    void addBlog(String kind, String url, String syncNow) throws Exception {
        // Counted first so the final check holds whatever blogs already exist.
        int before = frame.root.blogs.size();
        AddBlogDialog dialog = openAddDialog();
        edt(() -> {
            JRadioButton radio = kind.equals("MSN") ? dialog.msnRadio : kind.equals("RSS") ? dialog.rssRadio : dialog.bloggerRadio;
            radio.setSelected(true);
            dialog.urlField.setText(url);
        });
        SwingUtilities.invokeLater(dialog.addButton::doClick);
        JDialog success = waitFor(() -> showing("SUCCESS"));
        // An empty message area means the add raised no error before the success box.
        assertEquals("", dialog.messageArea.getText());
        click(success, syncNow);
        assertEquals(before + 1, frame.root.blogs.size());
    }

    /** Waits for the sync threads to end with the entry table showing the given rows. */
    void waitForRows(int rows) throws Exception {
        waitFor(() -> {
            // Every live thread is checked; while any sync thread of either kind runs, the probe
            // returns null and polling continues.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof SyncThread || t instanceof QuickSyncThread) return null;
            }
            return frame.entryTable.getRowCount() == rows ? "" : null;
        });
    }

    /** The lines the last progress dialogs listed. */
    static String progressMessages() {
        StringBuilder sb = new StringBuilder();
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && "Synchronizing ...".equals(((Dialog) w).getTitle())) collectText(w, sb);
        }
        return sb.toString();
    }

    static List<JTextField> proxyFields(Container proxyDialog) {
        List<JTextField> fields = new ArrayList<>();
        for (Component c : findLabel(proxyDialog, "Proxy host").getParent().getComponents()) {
            if (c instanceof JTextField) fields.add((JTextField) c);
        }
        return fields;
    }

    // ---- finding and driving windows ----

    public static <T> T waitFor(Callable<T> probe) throws Exception {
        // Deadline of 30 seconds for every wait.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Object[] result = new Object[1];
            // The probe runs on the event thread, so it reads Swing state between events; an
            // exception it throws ends the wait at once instead of being retried.
            edt(() -> result[0] = probe.call());
            if (result[0] != null) {
                @SuppressWarnings("unchecked")
                T t = (T) result[0];
                return t;
            }
            Thread.sleep(50);
        }
        // fail throws, so the return below is never reached.
        fail("timed out");
        return null;
    }

    /**
     * Like Runnable, but may throw checked exceptions.
     */
    public interface Step {
        void run() throws Exception;
    }

    public static void edt(Step step) throws Exception {
        Exception[] error = new Exception[1];
        // invokeAndWait must not be called from the event thread itself, so edt and everything
        // built on it run only from the test thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        // Only Exceptions are caught above; an AssertionError inside a step reaches the caller
        // wrapped in the InvocationTargetException that invokeAndWait throws.
        if (error[0] != null) throw error[0];
    }

    public static JDialog showing(String title) {
        for (Window w : Window.getWindows()) {
            // The first showing dialog whose title matches exactly; null when none, which keeps
            // waitFor polling.
            if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
        }
        return null;
    }

    public static void click(Container window, String text) throws Exception {
        edt(() -> {
            // Clicks the first matching button in depth-first order; the return leaves only the
            // step, so fail runs only when no button matched.
            for (AbstractButton b : buttons(window, new ArrayList<>())) {
                if (text.equals(b.getText())) {
                    b.doClick();
                    return;
                }
            }
            fail("no button " + text);
        });
    }

    /**
     * Recurses into every container, so buttons nested in panels, such as those of a JOptionPane,
     * are found too.
     */
    static List<AbstractButton> buttons(Container c, List<AbstractButton> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton) found.add((AbstractButton) child);
            if (child instanceof Container) buttons((Container) child, found);
        }
        return found;
    }

    /** The button or menu item in c that runs the given action. */
    static AbstractButton find(Container c, javax.swing.Action action) {
        // Looks at direct children only, which suffices for the toolbar and popup menu it is used
        // on.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && ((AbstractButton) child).getAction() == action) return (AbstractButton) child;
        }
        throw new AssertionError("no control for " + action);
    }

    static Component find(Container c, Class<?> type) {
        return findClass(c, type.getName());
    }

    /**
     * Compares class names exactly, so subclasses do not match; the first match in depth-first
     * order wins.
     */
    static Component findClass(Container c, String className) {
        for (Component child : c.getComponents()) {
            if (child.getClass().getName().equals(className)) return child;
            if (child instanceof Container) {
                Component found = findClass((Container) child, className);
                if (found != null) return found;
            }
        }
        return null;
    }

    static JLabel findLabel(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && text.equals(((JLabel) child).getText())) return (JLabel) child;
            if (child instanceof Container) {
                JLabel found = findLabel((Container) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Adds each text component's text with a newline, nested ones included, in component order.
     */
    static void collectText(Container c, StringBuilder sb) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent) sb.append(((JTextComponent) child).getText()).append('\n');
            if (child instanceof Container) collectText((Container) child, sb);
        }
    }

    public static void delete(File f) {
        // listFiles gives null for a plain file or a missing path, so the loop is skipped there;
        // folders are emptied before their own delete, and failed deletes are ignored.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        f.delete();
    }
}
