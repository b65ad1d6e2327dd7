/*
 * Stand-in for the capture host program's message from a plug-in's service (the host can't be had
 * here): a status code and its text.
 */
package com.callenix.ecm.capture.data;

public class ProcessMessage {
    private final String status;
    private final String msg;

    public ProcessMessage(String status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
