package com.asprise.blogcollector;

/**
 * Listeners to synchronization events. The implementation can use these events
 * to update user interfaces.
 *
 */
public interface SyncListener {

	/**
     * Called on every progress of the large tasks.
     * 
     * @param elements
     * @param progress
     */
    public void onProgress(int elements, int progress);

    /**
     * Called whenever a new item is added.
     * 
     * @param item
     */
    public void onItemAdded(RssItem item);
    
    /**
     * Called when the synchronization has completed.
     *
     */
    public void onFinished(Channel channel);

}
