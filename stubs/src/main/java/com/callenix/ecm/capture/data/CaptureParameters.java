/*
 * Stand-in for the capture host program's capture parameters (the host can't be had here), which
 * a plug-in persists for its service.
 */
package com.callenix.ecm.capture.data;

import java.io.Serializable;

public class CaptureParameters implements Serializable {
    private static final long serialVersionUID = 1L;
    private String task;

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }
}
