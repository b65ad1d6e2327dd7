package com.asprise.blogcollector;

import com.asprise.util.ui.progress.ProgressDialog;

import java.util.Date;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Thread for a quick synchronization of a blog channel, which stops at the first stored entry,
 * showing the progress in a dialog.
 */
public final class QuickSyncThread extends Thread {

  public final BlogCollectorFrame owner;

  private final Channel blog;

  public QuickSyncThread(BlogCollectorFrame frame, Channel channel) {
    owner = frame;
    blog = channel;
  }

  /**
   * Synchronizes the channel and reports the new items found.
   */
  public final void run() {
    ResourceLoader.LOG.info("Synchronization for: " + blog);
    ResourceLoader.LOG.info("Started on: " + new Date());

    // The progress dialog is finished from three places: when onProgress reports progress equal
    // to elements, in onFinished, and on an exception.
    ProgressDialog prog = new ProgressDialog(owner, "Synchronizing ...");
    prog.beginTask("Synchronizing ...", -1, false);

    SyncListener syncListener = new SyncListener() {

      // Counts only the items reported during this run, since a new listener is made for each run.
      public int newItemCount = 0;

      public final void onProgress(int elements, int progress) {
        if (elements == progress) {
          prog.finished();
        }
      }

      public final void onItemAdded(RssItem item) {
        ResourceLoader.LOG.info("Item added: " + item.title);
        prog.appendMessage("Added: " + item.title);
        newItemCount++;
        prog.setTaskName("Synchronizing ... [Number of new items found: " + newItemCount + "]");
      }

      public final void onFinished(Channel updatedBlog) {
        // Sorted before refreshView, so the view shows the items in order.
        updatedBlog.sortItems();

        owner.refreshEntryTable();
        prog.finished();
        ResourceLoader.LOG.info("Syn finished: " + new Date());
      }
    };

    try {
      blog.sync(syncListener, true);
    } catch (Exception ex) {
      ResourceLoader.LOG.log(Level.WARNING, "Synchronization exception", ex);
      // Finished before the error dialog, so the progress dialog does not stay open behind it.
      prog.finished();
      JOptionPane.showMessageDialog(owner, ex, "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
