/*
 * Checked exception that carries a capability name alongside the usual message or cause, and
 * prints that name ahead of the standard stack trace.
 */
package com.callenix.ecm.capture.plugin.twaindll.service.exception;

import com.callenix.ecm.capture.util.Log;

import java.io.PrintWriter;

public class CapabilityException extends Exception {
	private static final long serialVersionUID = 1L;

    /**
     * Stays null under the no-argument, cause-only and message-and-cause constructors unless
     * setCapability is called later, so the print methods then show "capability: null".
     */
    String capability = null;

    public CapabilityException() {
        super();
    }

    public CapabilityException(String message, String capability) {
        super(message);
        this.capability = capability;
    }

    public CapabilityException(Throwable throwable, String capability) {
        super(throwable);
        this.capability = capability;
    }

    public CapabilityException(Throwable throwable) {
        super(throwable);
    }

    public CapabilityException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    /**
     * The capability line goes to Log.debug rather than standard error, so it may appear apart
     * from the trace that super prints.
     */
    public void printStackTrace() {
        Log.debug("capability: " + capability);
        super.printStackTrace();
    }

    /**
     * Writes the capability line to the same writer first, so it sits directly above the trace;
     * the PrintStream overload inherited from Throwable does not add it.
     */
    public void printStackTrace(PrintWriter printWriter) {
        printWriter.println("capability: " + capability);
        super.printStackTrace(printWriter);
    }
}
