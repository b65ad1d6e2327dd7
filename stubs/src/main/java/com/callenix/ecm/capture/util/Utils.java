/*
 * Stand-in for the capture host program's utilities (the host can't be had here).
 */
package com.callenix.ecm.capture.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class Utils {
    /**
     * Serializes the object into a new temporary file.
     * @return the file's path
     */
    public static String persistObject(String name, Object object) throws IOException {
        File file = File.createTempFile(name, ".ser");
        file.deleteOnExit();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        }
        return file.getPath();
    }

    /** @return the property of the properties file, or null if it or the file is missing */
    public static String getFileProperty(File file, String key) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        return props.getProperty(key);
    }
}
