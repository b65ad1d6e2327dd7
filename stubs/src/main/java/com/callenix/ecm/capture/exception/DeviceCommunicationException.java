/*
 * Stand-in for the capture host program's exception for a device that does not answer (the host
 * can't be had here).
 */
package com.callenix.ecm.capture.exception;

public class DeviceCommunicationException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeviceCommunicationException(String message) {
        super(message);
    }
}
