/*
 * Builds the main blog-reader window and connects its parts. The layout puts the blog tree on the
 * left, the entry table at top right and a Preview/HTML Source tab pane below it. Selecting a node
 * in the tree refills the entry table through refreshEntryTable, and selecting a row there fills
 * the preview through showEntry. Toolbar, menu and popup actions act on the blog selected in the
 * tree: they add, sync, export or delete it, or set up the proxy. The constructor order matters
 * because the listeners and refreshEntryTable use the Action fields that initActions creates.
 */
package com.asprise.blogcollector;

import com.asprise.util.env.OSUtil;
import com.asprise.util.net.ProxySetupPanel;
import com.asprise.util.ui.JPanelWithBackgroundImage;
import com.asprise.util.ui.PositionUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.TreePath;

/**
 * 
 * BlogCollector main program GUI.
 * 
 */
public final class BlogCollectorFrame extends JFrame {
    public JPanel contentPane;

    public JMenuBar menuBar = new JMenuBar();

    public JMenu fileMenu = new JMenu();

    public JMenuItem exitItem = new JMenuItem();

    public JMenu helpMenu = new JMenu();

    public JMenuItem aboutItem = new JMenuItem();

    public JToolBar toolBar = new JToolBar();

    public JLabel statusLabel = new JLabel();

    public BorderLayout contentLayout = new BorderLayout();

    public JPanel centerPanel = new JPanel();

    public BorderLayout centerLayout = new BorderLayout();

    public JPanel mainPanel = new JPanel();

    public JSplitPane outerSplit = new JSplitPane();

    public BorderLayout mainLayout = new BorderLayout();

    public JSplitPane rightSplit = new JSplitPane();

    public JPanel leftPanel = new JPanel();

    public BorderLayout leftLayout = new BorderLayout();

    public JScrollPane blogTreeScroll = new JScrollPane();

    public JTree blogTree = new JTree();

    public JPanel entriesPanel = new JPanel();

    public BorderLayout entriesLayout = new BorderLayout();

    public JScrollPane entriesScroll = new JScrollPane();

    public JTable entryTable = new JTable();

    public JPanel previewPanel = new JPanel();

    public BorderLayout previewLayout = new BorderLayout();

    public JScrollPane previewScroll = new JScrollPane();

    public JPanel previewHeader = new JPanel();

    public JEditorPane previewPane = new JEditorPane();

    public JTabbedPane tabbedPane = new JTabbedPane();

    public JScrollPane sourceScroll = new JScrollPane();

    public JTextArea sourceArea = new JTextArea();

    public final JPopupMenu popupMenu = new JPopupMenu();

    /**
     * The collection shown in the tree. selectBlog builds tree paths from it and deleteAction
     * removes blogs from it, so it must stay the same object that the tree model wraps.
     */
    public BlogCollection root;

    public Action addAction;

    public Action syncAction;

    public Action refreshAction;

    public Action proxyAction;

    public Action exportAction;

    public Action deleteAction;

    public Action helpAction;

    public Action homepageAction;

    public JLabel titleLabel = new JLabel();

    public JToolBar previewToolBar = new JToolBar();

    public BorderLayout headerLayout = new BorderLayout();

    /**
     * Shared preferences node that the proxy settings are loaded from at startup and on each proxy
     * dialog, and saved back to after that dialog closes.
     */
    public static Preferences prefs = Preferences.userNodeForPackage(Launcher.class);

    public BlogCollectorFrame() {
        // Turns on window events so that processWindowEvent receives WINDOW_CLOSING even with no
        // listener added.
        enableEvents(WindowEvent.WINDOW_EVENT_MASK);
        // Any exception from these steps is only printed, so the frame can still be built with
        // parts of its setup skipped.
        try {
            jbInit();
            // refreshEntryTable, run from the tree listener, uses syncAction and exportAction, so
            // initActions must have run before any tree selection change happens.
            initListeners();
            initActions();
            setRoot(new BlogCollection());
            // Starts the preview empty: the pane and source area are cleared and the title is a
            // single space.
            showEntry(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initActions() {
        addAction = new AbstractAction("Add a new blog", loadIcon("new.gif")) {
            public final void actionPerformed(ActionEvent e) {
                // The dialog is created with modal set to true, so show() blocks until the user
                // closes it.
                AddBlogDialog dialog = new AddBlogDialog(
                        BlogCollectorFrame.this, "Add a new blog", true);
                dialog.pack();
                PositionUtility.goldenProportionWindow(dialog,
                        BlogCollectorFrame.this);
                dialog.show();
            }
        };
        addAction.putValue(Action.SHORT_DESCRIPTION, "Add a new blog");
        addAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_N, ActionEvent.CTRL_MASK));

        syncAction = new AbstractAction("Synchronize Blog",
                loadIcon("refresh.gif")) {
            public final void actionPerformed(ActionEvent event) {
                Channel c = getSelectedBlog();
                if (c == null) {
                    JOptionPane
                            .showMessageDialog(BlogCollectorFrame.this,
                                    "Please select a blog in the left panel",
                                    "Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // sync itself:
                QuickSyncThread thread = new QuickSyncThread(BlogCollectorFrame.this, c);
                thread.start();
            }
        };
        syncAction.putValue(Action.SHORT_DESCRIPTION,
                "Synchronize the content of the selected blog");
        syncAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_S, ActionEvent.CTRL_MASK));

        refreshAction = new AbstractAction(
                "Refresh (fully synchronize) the Blog",
                loadIcon("refresh.gif")) {
            public final void actionPerformed(ActionEvent event) {
                Channel c = getSelectedBlog();
                if (c == null) {
                    JOptionPane
                            .showMessageDialog(BlogCollectorFrame.this,
                                    "Please select a blog in the left panel",
                                    "Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // sync itself:
                SyncThread thread = new SyncThread(BlogCollectorFrame.this, c);
                thread.start();
            }
        };
        refreshAction.putValue(Action.SHORT_DESCRIPTION,
                "Refresh (fully synchronize) the content of the selected blog");
        refreshAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_S, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));

        proxyAction = new AbstractAction("Setup Proxy",
                loadIcon("java_applet.gif")) {
            public final void actionPerformed(ActionEvent e) {
                // load the remembered setting:
                ProxySetupPanel.load(prefs);

                ProxySetupPanel panel = new ProxySetupPanel();
                JDialog dialog = panel.getDialog(BlogCollectorFrame.this,
                        "Proxy Setup", true);
                dialog.pack();
                PositionUtility.centerWindow(dialog, BlogCollectorFrame.this);
                // Because the dialog is modal, this call returns only after it closes, so the save
                // on the next line stores what the user entered.
                dialog.show();
                ProxySetupPanel.save(prefs);
            }
        };
        proxyAction.putValue(Action.SHORT_DESCRIPTION, "Setup Proxy");

        exportAction = new AbstractAction("Publish Blog as a Book/Export to PDF",
                loadIcon("pdf2.gif")) {
            public final void actionPerformed(ActionEvent e) {
                Channel c = getSelectedBlog();
                if (c == null) {
                    JOptionPane.showMessageDialog(BlogCollectorFrame.this,
                            "Please select a blog in the left panel",
                            "Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // A blog with no entries is refused before any Blog is built.
                if (c.items.size() == 0) {
                    JOptionPane.showMessageDialog(BlogCollectorFrame.this,
                            "Export cancelled.\nThere is no entry in the selected blog!", "Warning",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // export to pdf itself:
                Blog exp = new Blog(c);
                PublishDialog dialog = new PublishDialog(
                        exp, BlogCollectorFrame.this, "Export to PDF", true);
                dialog.pack();
                PositionUtility.goldenProportionWindow(dialog,
                        BlogCollectorFrame.this);
                dialog.show();
            }
        };
        exportAction.putValue(Action.SHORT_DESCRIPTION, "Export to PDF");

        deleteAction = new AbstractAction("Remove blog", loadIcon("delete.gif")) {
            public final void actionPerformed(ActionEvent e) {
                Channel ch = getSelectedBlog();
                if (ch == null) {
                    JOptionPane.showMessageDialog(BlogCollectorFrame.this,
                                    "Please select the blog to be deleted", "Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // Deletion goes ahead only on OK. Cancel or closing the confirm box returns with
                // nothing removed.
                if (JOptionPane.showConfirmDialog(
                        BlogCollectorFrame.this, new StringBuffer("Are you sure to delete blog (")
                                .append(ch.title)
                                .append(") and all of its content?").toString(),
                        "Warning", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                    return;
                }
                // Removes the channel from the collection. The tree model wraps the same
                // collection, so the left panel reflects the change.
                root.removeItem(ch);
            }
        };
        deleteAction.putValue(Action.SHORT_DESCRIPTION, "Remove blog");
        deleteAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_R, ActionEvent.CTRL_MASK));

        helpAction = new AbstractAction("Help", loadIcon("help_contents.gif")) {
            public final void actionPerformed(ActionEvent e) {
                try {
                    // Finds the help set under the name help/BC using this class's class loader,
                    // then opens its main window at the BC topic.
                    URL hsURL = HelpSet.findHelpSet(BlogCollectorFrame.class.getClassLoader(),
                            "help/BC");
                    HelpSet hs = new HelpSet(null, hsURL);
                    CSH.DisplayHelpFromSource source = new CSH.DisplayHelpFromSource(hs,
                            "javax.help.MainWindow", "BC");
                    source.actionPerformed(e);
                } catch (Exception ex) {
                    ResourceLoader.LOG.log(Level.WARNING, "Help failed", ex);
                }
            }
        };
        helpAction.putValue(Action.SHORT_DESCRIPTION, "Help");
        helpAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_H, ActionEvent.CTRL_MASK));

        homepageAction = new AbstractAction("Visit homepage/Upgrade", loadIcon("icon.gif")) {
            public final void actionPerformed(ActionEvent e) {
                // open the homepage:
                try {
                    // Opens the product homepage in the system browser. A launch failure is
                    // logged, not shown to the user.
                    OSUtil.launch("http://vendor.example/bc?src=lite");
                } catch (Exception ex) {
                    ResourceLoader.LOG.log(Level.WARNING, "Browser Launch failed", ex);
                }
            }
        };
        homepageAction.putValue(Action.SHORT_DESCRIPTION, "Visit homepage/Upgrade");
        homepageAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_U, ActionEvent.CTRL_MASK));

        // init the tool bar:
        JButton b;
        // Only add, sync, export, help and homepage get toolbar buttons. Refresh and delete are
        // reached only from the tree popup, and proxy only from the File menu.
        b = new JButton(addAction);
        toolBar.add(b);
        b = new JButton(syncAction);
        toolBar.add(b);
        b = new JButton(exportAction);
        toolBar.add(b);
        b = new JButton(helpAction);
        toolBar.add(b);
        b = new JButton(homepageAction);
        toolBar.add(b);

        // menu
        fileMenu.insert(proxyAction, 0);
        // Help and homepage are placed at 0 and 1, so the About item added in jbInit moves to the
        // end of the Help menu.
        helpMenu.insert(helpAction, 0);
        helpMenu.insert(homepageAction, 1);
        
        // pop up:
        popupMenu.add(refreshAction);
        popupMenu.add(deleteAction);

        // Both actions need a selected blog. They stay disabled until refreshEntryTable finds one.
        syncAction.setEnabled(false);
        exportAction.setEnabled(false);
    }

    /**
     * Toolkit.createImage loads the image lazily, and the ImageIcon constructor waits for the
     * image to finish loading before returning.
     */
    private static ImageIcon loadIcon(String filename) {
        Image image = Toolkit.getDefaultToolkit().createImage(
                ResourceLoader.getIconUrl(filename));
        return new ImageIcon(image);
    }

    /**
     * this() first installs an empty collection, then setRoot replaces it with the given one.
     */
    public BlogCollectorFrame(BlogCollection root) {
        this();
        setRoot(root);
    }

    public final void selectBlog(Channel ch) {
        // The path has only two parts, root then channel, so this only works for a channel that is
        // a direct child of the root in the tree model. Setting the selection fires the tree
        // listener, which refreshes the entry table.
        TreePath path = new TreePath(new Object[] {
            root, ch
        });
        blogTree.setSelectionPath(path);
    }

    /**
     * Returns null when nothing is selected or when the selected node is not a Channel, for
     * example the root collection. Every action that needs a blog relies on this null.
     */
    public final Channel getSelectedBlog() {
        TreePath path = blogTree.getSelectionPath();
        if (path == null) {
            return null;
        }
        Object obj = path.getLastPathComponent();
        if ((obj instanceof Channel)) {
            return (Channel) obj;
        }
        return null;
    }

    /**
     * The tree gets a fresh ChannelTreeModel over the new collection, which drops any earlier
     * selection.
     */
    private void setRoot(BlogCollection blogCollection) {
        this.root = blogCollection;
        blogTree.setModel(new ChannelTreeModel(blogCollection));
    }

    /**
     * Called after each tree selection change. It switches sync/export availability and the table
     * model together, so those actions are enabled exactly when a blog is selected.
     */
    public final void refreshEntryTable() {
        Channel ch = getSelectedBlog();
        if (ch == null) {
            syncAction.setEnabled(false);
            exportAction.setEnabled(false);
            // A model with zero rows and zero columns empties the table when no blog is selected.
            entryTable.setModel(new DefaultTableModel(0, 0));
        } else {
            syncAction.setEnabled(true);
            exportAction.setEnabled(true);
            entryTable.setModel(new ItemTableModel(ch));
            // This assumes ItemTableModel has at least three columns. Columns 1 and 2 are capped
            // at 100 and 150 pixels, so column 0 takes the remaining width.
            TableColumn col = entryTable.getColumnModel().getColumn(1);
            col.setPreferredWidth(100);
            col.setMaxWidth(100);
            col = entryTable.getColumnModel().getColumn(2);
            col.setPreferredWidth(150);
            col.setMaxWidth(150);
            // The row height is set again each time because a new model is installed here.
            entryTable.setRowHeight(20);
        }
    }

    private void initListeners() {
        // load proxy settings:
        ProxySetupPanel.load(prefs);
        
        blogTree.setCellRenderer(new ChannelTreeCellRenderer());
        
        //init the Pop up:
        blogTree.addMouseListener(new MouseAdapter() {
            public final void mousePressed(final MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            /*
             * (non-Javadoc)
             * 
             * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
             */
            public final void mouseReleased(final MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            private void showPopup(MouseEvent e) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        });
        
        blogTree.addTreeSelectionListener(new TreeSelectionListener() {
            public final void valueChanged(final TreeSelectionEvent event) {
                refreshEntryTable();
            }
        });
        entryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent e) {
                // getSelectedRow returns -1 when the selection is cleared, for example after a new
                // model is installed.
                int row = entryTable.getSelectedRow();
                if (row == -1) {
                    showEntry(null);
                } else {
                    // The table holds an ItemTableModel whenever it has rows. The empty
                    // DefaultTableModel has none, so this branch never sees it and the cast holds.
                    ItemTableModel model = (ItemTableModel) entryTable
                            .getModel();
                    Channel ch = model.channel;
                    // The table row index is used directly as the index into the channel's item
                    // list, so rows must stay in item order. With no sorting, row 3 shows
                    // items.get(3).
                    RssItem entry = (RssItem) ch.items.get(row);
                    showEntry(entry);
                }
            }
        });
        // The listener is on the tab model, so it runs on every change of the selected tab.
        tabbedPane.getModel().addChangeListener(new ChangeListener() {
            
            public final void stateChanged(final ChangeEvent event) {
                int idx = tabbedPane.getSelectedIndex();
                // Index 0 is the Preview tab. Switching to it copies the HTML Source text into the
                // preview, so edits made in the source area show up when the user switches back.
                if (idx == 0) {
                    String text = sourceArea.getText();
                    previewPane.setText(text == null ? "" : text);
                }
            }
        });
    }

    /**
     * An entry with no description is treated the same as no entry: all three views are cleared.
     */
    private void showEntry(RssItem entry) {
        if (entry == null || entry.getDescription() == null) {
            previewPane.setText("");
            sourceArea.setText("");
            // A single space rather than an empty string, so the title label keeps its height
            // while empty.
            titleLabel.setText(" ");
            titleLabel.setToolTipText(null);
        } else {
            previewPane.setContentType("text/html");
            // Each entry gets a fresh HTML document, so nothing from the previously shown entry
            // stays in the pane.
            previewPane.setDocument((new HTMLEditorKit()).createDefaultDocument());
            String html = entry.getDescription();
            previewPane.setText(html);
            sourceArea.setText(html);

            // When the entry has no title, the label keeps whatever text it showed before.
            if (entry.title != null) {
                titleLabel.setText(entry.title);
                titleLabel.setToolTipText(entry.title);
            }
        }
    }

    /**
     * Builds the whole component tree: toolbar at north, status at south, and the split panes in
     * the center. The outer split holds the tree on the left; the right side is a vertical split
     * with entries on top and the preview below.
     */
    private void jbInit() throws Exception {
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(contentLayout);
        // The window starts at 576 by 491 pixels.
        this.setSize(new Dimension(576, 491));
        this.setTitle("BlogCollector [Lite] 1.1");
        statusLabel.setText(" ");
        fileMenu.setText("File");
        exitItem.setText("Exit");
        // Exit is the only File item at this point. initActions later inserts Setup Proxy above
        // it.
        exitItem.addActionListener(new QuitAction(this));
        helpMenu.setText("Help");
        aboutItem.setText("About");
        aboutItem.setIcon(new ImageIcon(ResourceLoader
                .getIconUrl("icon.gif")));
        aboutItem.addActionListener(new AboutAction(this));
        centerPanel.setLayout(centerLayout);
        mainPanel.setLayout(mainLayout);
        rightSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
        rightSplit.setLastDividerLocation(250);
        leftPanel.setLayout(leftLayout);
        entriesPanel.setLayout(entriesLayout);
        previewPanel.setLayout(previewLayout);
        // Tabs sit at the bottom. The order they are added in below makes Preview index 0, which
        // the tab change listener depends on.
        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        sourceArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        sourceArea.setText("");
        entriesPanel.setPreferredSize(new Dimension(454, 200));
        previewHeader.setLayout(headerLayout);
        titleLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        titleLabel.setForeground(Color.black);
        titleLabel.setIconTextGap(4);
        titleLabel.setText(" ");
        previewPane.setEditable(false);
        blogTree.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        entryTable.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        fileMenu.add(exitItem);
        helpMenu.add(aboutItem);
        menuBar.add(fileMenu);
        menuBar.add(helpMenu);
        this.setJMenuBar(menuBar);
        contentPane.add(toolBar, BorderLayout.NORTH);
        contentPane.add(statusLabel, BorderLayout.SOUTH);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(outerSplit, BorderLayout.CENTER);
        outerSplit.add(rightSplit, JSplitPane.RIGHT);
        outerSplit.add(leftPanel, JSplitPane.LEFT);
        leftPanel.add(blogTreeScroll, BorderLayout.CENTER);
        blogTreeScroll.getViewport().add(blogTree, null);
        rightSplit.add(entriesPanel, JSplitPane.TOP);
        entriesPanel.add(entriesScroll, BorderLayout.CENTER);
        entriesScroll.getViewport().add(entryTable, null);
        rightSplit.add(previewPanel, JSplitPane.BOTTOM);
        previewPanel.add(previewHeader, BorderLayout.NORTH);
        previewHeader.add(titleLabel, BorderLayout.CENTER);
        previewHeader.add(previewToolBar, BorderLayout.EAST);
        previewPanel.add(tabbedPane, BorderLayout.CENTER);
        // The preview pane and source area are placed into their scroll panes only after the tabs
        // are added. The layout does not depend on this order.
        tabbedPane.add(previewScroll, "Preview");
        tabbedPane.add(sourceScroll, "HTML Source");
        sourceScroll.getViewport().add(sourceArea, null);
        previewScroll.getViewport().add(previewPane, null);
        // The tree panel starts 160 pixels wide, and the entry table takes the top 250 pixels of
        // the right side.
        outerSplit.setDividerLocation(160);
        rightSplit.setDividerLocation(250);
    }

    /**
     * Exit program function
     */
    public static void exitApp() {
        // Ends the JVM with status 0. No blog data is saved here.
        System.exit(0);
    }

    /**
     * Display about dialog
     */
    public final void showAboutBox() {
        try {
            // The about box is just a background image in a modal dialog, sized to the image's own
            // dimensions.
            JPanelWithBackgroundImage panel = new JPanelWithBackgroundImage(
                    ResourceLoader.openResource("res/icons/screen.jpg"));
            Dimension dim = panel.getImageSize();
            panel.setPreferredSize(dim);
            JDialog dialog = new JDialog(BlogCollectorFrame.this,
                    "BlogCollector [Lite] 1.1", true);
            dialog.getContentPane().add(panel);
            dialog.pack();
            PositionUtility.goldenProportionWindow(dialog, BlogCollectorFrame.this);
            dialog.show();
        } catch (final Exception e) {
            ResourceLoader.LOG.log(Level.WARNING, "Failed to display about box:", e);
        }
    }

    /**
     * Overridden so we can exit when window is closed
     */
    public final void processWindowEvent(WindowEvent e) {
        // The superclass runs first so that registered window listeners still get the event before
        // the process exits.
        super.processWindowEvent(e);
        // Closing the window exits the whole application rather than just hiding the frame.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            exitApp();
        }
    }
}
