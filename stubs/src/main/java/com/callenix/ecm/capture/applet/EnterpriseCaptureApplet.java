/*
 * Stand-in for the capture host program's applet (the host can't be had here): the part of it that
 * a capture plug-in calls back. It receives the pages a plug-in's service wrote, firing the
 * plug-in's event listener for each, and logs errors and statuses through Log.
 */
package com.callenix.ecm.capture.applet;

import com.callenix.ecm.capture.data.ClientInformation;
import com.callenix.ecm.capture.data.DocumentInformation;
import com.callenix.ecm.capture.data.PluginEvent;
import com.callenix.ecm.capture.data.PluginEventListener;
import com.callenix.ecm.capture.exception.PluginEventException;
import com.callenix.ecm.capture.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseCaptureApplet {
    /** The images received, each as "file capSource fileType". */
    public final List<String> received = new ArrayList<String>();
    /** The last error reported by uploadError, or null. */
    public String lastError;
    private final String imageFile;
    private final PluginEventListener listener;
    private int pages;

    /**
     * @param imageFile the image file name given to the service; its page n is imageFile + n + ".jpg"
     * @param listener the plug-in's event listener, or null
     */
    public EnterpriseCaptureApplet(String imageFile, PluginEventListener listener) {
        this.imageFile = imageFile;
        this.listener = listener;
    }

    public void uploadError(String error) {
        lastError = error;
        Log.error("uploadError: " + error);
    }

    public void jsReportStatus(String status, String msg) {
        Log.info("status " + status + " " + msg);
    }

    /**
     * Receives an image file; null means the next page the service wrote.
     * @return false if the file is missing or the plug-in's listener refused it
     */
    public boolean receiveImage(File file) {
        if (file == null) {
            file = new File(imageFile + (++pages) + ".jpg");
        }
        if (!file.isFile()) {
            return false;
        }
        ClientInformation clientInfo = new ClientInformation();
        DocumentInformation docInfo = new DocumentInformation();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("clientInfo", clientInfo);
        data.put("docInfo", docInfo);
        try {
            if (listener != null) {
                listener.onBeforeReceiveImage(new PluginEvent(data));
            }
        } catch (PluginEventException e) {
            Log.exception(e);
            return false;
        }
        received.add(file + " " + clientInfo.getCapSource() + " " + docInfo.fileType);
        System.out.println("received " + received.get(received.size() - 1));
        return true;
    }
}
