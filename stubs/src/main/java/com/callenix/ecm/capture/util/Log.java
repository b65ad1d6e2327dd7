/*
 * Stand-in for the capture host program's log (the host can't be had here). It writes to standard
 * error, since a service's standard output carries its statuses. The level (debug, info, warning,
 * error) comes from -Dcapture.loglevel or setLevel; default info.
 */
package com.callenix.ecm.capture.util;

import java.util.Arrays;
import java.util.List;

public class Log {
    private static final List<String> LEVELS = Arrays.asList("debug", "info", "warning", "error");
    private static int level = LEVELS.indexOf(System.getProperty("capture.loglevel", "info"));

    public static void setLevel(String name) {
        level = LEVELS.indexOf(name);
    }

    public static void debug(String msg) {
        log(0, msg);
    }

    public static void info(String msg) {
        log(1, msg);
    }

    public static void warning(String msg) {
        log(2, msg);
    }

    public static void error(String msg) {
        log(3, msg);
    }

    public static void exception(Throwable t) {
        if (level <= 3) {
            t.printStackTrace();
        }
    }

    private static void log(int msgLevel, String msg) {
        if (msgLevel >= level) {
            System.err.println("[" + LEVELS.get(msgLevel) + "] " + msg);
        }
    }
}
