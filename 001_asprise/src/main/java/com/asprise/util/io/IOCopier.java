package com.asprise.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files.
 */
public class IOCopier {

    /**
     * Copies the content of source to destination.
     *
     * @param append <code>true</code> to add to the end of destination, <code>false</code> to replace it.
     * @throws IOCopyException when the copy fails, with the number of bytes copied so far.
     */
    public static void copyFile(File source, File destination, boolean append) throws IOCopyException {
        long total = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination, append);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.close();
            out = null;
        } catch (IOException e) {
            throw new IOCopyException("Failed to copy " + source + " to " + destination + ": " + e.getMessage(), total, e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                // already failed or done
            }
        }
    }
}
