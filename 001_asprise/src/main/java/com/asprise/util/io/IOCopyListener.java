package com.asprise.util.io;

/**
 * Listener to listen for copying activities.
 *
 *
 */
public interface IOCopyListener {

    /**
     * Notifies the listener that some bytes have been transferred.
     *
     * @param totalBytesTransferred number of bytes transffered so far
     * @param chunkBytes bytes just transffered in one batch
     * @param totalBytesToTransfer total length of the data source.
     */
    public void bytesTransferred(long totalBytesTransferred, int chunkBytes, long totalBytesToTransfer);
}
