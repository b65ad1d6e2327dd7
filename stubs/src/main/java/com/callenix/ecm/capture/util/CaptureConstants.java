/*
 * Stand-in for the capture host program's constants (the host can't be had here).
 */
package com.callenix.ecm.capture.util;

public class CaptureConstants {
    /**
     * True on Windows. The stand-ins emulate the Windows host, so -Dcapture.onWindows=true sets it
     * for runs elsewhere.
     */
    public static final boolean ON_WINDOWS = Boolean.parseBoolean(System.getProperty("capture.onWindows",
            String.valueOf(System.getProperty("os.name").startsWith("Windows"))));
}
