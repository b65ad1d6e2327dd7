/*
 * Checked exception with no state of its own; its four constructors only hand a message, a cause
 * or both to Exception, so callers tell it apart by type alone.
 */
package com.callenix.ecm.capture.plugin.twaindll.service.exception;

public class FeederNotLoadedException extends Exception {
	private static final long serialVersionUID = 1L;

    public FeederNotLoadedException() {
        super();
    }

    public FeederNotLoadedException(String text) {
        super(text);
    }

    public FeederNotLoadedException(Throwable throwable) {
        super(throwable);
    }

    public FeederNotLoadedException(String s, Throwable throwable) {
        super(s, throwable);
    }

}
