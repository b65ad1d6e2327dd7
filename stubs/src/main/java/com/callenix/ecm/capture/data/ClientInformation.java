/*
 * Stand-in for the capture host program's client information (the host can't be had here).
 */
package com.callenix.ecm.capture.data;

public class ClientInformation {
    private String capSource;

    public String getCapSource() {
        return capSource;
    }

    public void setCapSource(String capSource) {
        this.capSource = capSource;
    }
}
