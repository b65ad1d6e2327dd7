/*
 * Stand-in for the capture host program's service invoker base (the host can't be had here). A
 * plug-in's invoker starts its service in a child JVM; each line the child writes on standard
 * output is a status message "STATUS [MSG]" put on msgQueue, and its standard error goes to the
 * log. When the child's output ends, status "32" (abnormal process exit) is queued, and every
 * later wait that finds the queue empty ends, so no waiter waits on a dead child. The service
 * reports "11" when it started and "33" when it failed.
 */
package com.callenix.ecm.capture.applet;

import com.callenix.ecm.capture.data.CaptureEnvironment;
import com.callenix.ecm.capture.data.ProcessMessage;
import com.callenix.ecm.capture.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ServiceInvoker {
    protected CaptureEnvironment capEnv = CaptureEnvironment.getInstance();
    protected String filename;
    protected String parmsFile;
    protected EnterpriseCaptureApplet applet;
    protected ConcurrentLinkedQueue<ProcessMessage> msgQueue = new ConcurrentLinkedQueue<ProcessMessage>();
    protected Process pluginServiceInvoker;
    private volatile boolean outputEnded;

    public ServiceInvoker() {
    }

    public ServiceInvoker(String filename, String parmsFile, EnterpriseCaptureApplet applet) {
        this.filename = filename;
        this.parmsFile = parmsFile;
        this.applet = applet;
    }

    /** Runs a capture through the plug-in's service; true if it succeeded. */
    public abstract boolean startCapture();

    /** @return true when the service reports "11", false on "33" or when it ended */
    protected boolean waitForInitStatus() {
        return "11".equals(waitFor("11", "33", "32"));
    }

    /** @return true when the service reports status, false when it failed ("32", "33", "34") */
    protected boolean waitForStatus(String status) {
        return status.equals(waitFor(status, "32", "33", "34"));
    }

    private String waitFor(String... statuses) {
        while (true) {
            ProcessMessage pm = msgQueue.poll();
            if (pm == null) {
                if (outputEnded || !delay(100)) {
                    return null;
                }
            } else if (Arrays.asList(statuses).contains(pm.getStatus())) {
                return pm.getStatus();
            }
        }
    }

    /** @return false if interrupted */
    protected boolean delay(int millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Reads a child's output (type 0: status lines) or error stream (type 1: logged). */
    protected class InputStreamReaderThread extends Thread {
        private final int type;
        private final InputStream in;

        public InputStreamReaderThread(int type, InputStream in) {
            this.type = type;
            this.in = in;
            setDaemon(true);
            if (type == 0) {
                outputEnded = false;
            }
        }

        public void run() {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (type == 1) {
                        Log.error("service: " + line);
                    } else {
                        String[] parts = line.trim().split(" ", 2);
                        msgQueue.add(new ProcessMessage(parts[0], parts.length > 1 ? parts[1] : ""));
                    }
                }
            } catch (IOException e) {
                Log.exception(e);
            }
            if (type == 0) {
                msgQueue.add(new ProcessMessage("32", ""));
                outputEnded = true;
            }
        }
    }
}
