package com.asprise.util.io;

import java.io.IOException;

/**
 * IOException with extra information to indicate the number of bytes
 * so far copied if this copy has failed.
 */
public class IOCopyException extends IOException{

    /**
     * Counts the bytes copied before the failure, as passed in by the code that threw.
     */
    private long totalBytesTransferred;
    private IOException ioException;

    /**
     * Constructs an exception.
     *
     * @param message For the nature of the exeption
     * @param bytesTransferred   number of copied bytes before the failure.
     */
    public IOCopyException(String message, long bytesTransferred, IOException exception) {
        // The underlying exception is kept in its own field and read back through getIOException.
        super(message);
        this.totalBytesTransferred = bytesTransferred;
        this.ioException = exception;
    }

    /**
     * Gets the total bytes copied before the failure.
     *
     * @return number of bytes copied
     */
    public long getTotalBytesTransferred(){
        return totalBytesTransferred;
    }

    /**
     * Gets the original IOException that caused this copy failure.
     *
     * @return original <code>IOException</code> thrown.
     */
    public IOException getIOException() {
        return ioException;
    }
}
