/*
 * Runs a full, non-quick synchronisation of one Channel on its own thread, while a progress dialog
 * owned by the main window lists each added item with a running count. When the channel reports
 * completion, the listener sorts its items, refreshes the frame's entry table and closes the
 * dialog. An exception that escapes sync is logged and shown to the user instead.
 */
package com.asprise.blogcollector;

import com.asprise.util.ui.progress.ProgressDialog;

import java.util.Date;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public final class SyncThread extends Thread {

    public final BlogCollectorFrame syncWindow;
    private final Channel channel;

    public SyncThread(BlogCollectorFrame syncWindow, Channel channel) {
        this.syncWindow = syncWindow;
        this.channel = channel;
    }

    public void run() {
        ResourceLoader.LOG.info("Fully synchronization for: " + channel);
        ResourceLoader.LOG.info("Started on: " + new Date());
        final ProgressDialog dialog = new ProgressDialog(syncWindow, "Synchronizing ...");
        dialog.beginTask("Synchronizing ...", -1, false);

        final SyncListener listener = new SyncListener() {

            // Counts every onItemAdded call; for an RssBlog full sync this includes known items
            // that were replaced, not only new ones.
            public int addedCount = 0;

            public void onProgress(int elements, int progress) {
                // Closes the dialog once progress reaches its total; RssBlog sends (1, 1) just
                // before onFinished, which calls finished again.
                if (elements == progress) {
                    dialog.finished();
                }
            }

            public void onItemAdded(RssItem item) {
                ResourceLoader.LOG.info("Item added: " + item.title);
                dialog.appendMessage("Added: " + item.title);
                addedCount++;
                dialog.setTaskName("Synchronizing ... [Number of new items found: " + addedCount + "]");
            }
            
            public void onFinished(Channel channel) {
                channel.sortItems();
                syncWindow.refreshEntryTable();
                dialog.finished();
                ResourceLoader.LOG.info("Syn finished: " + new Date());
            }
        };

        try {
            // RssBlog logs the errors inside its own download-and-parse block, so for that channel
            // this catch only sees exceptions raised outside that block.
            channel.sync(listener, false);
        } catch (Exception e) {
            ResourceLoader.LOG.log(Level.WARNING, "Synchronization exception", e);
            dialog.finished();
            JOptionPane.showMessageDialog(syncWindow, e, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

}
