package com.asprise.util.net;

/**
 * <pre>
 * Thrown when the received HTTP response is incorrect/malformed.
 * </pre>
 */
public class MalformedResponseException_LEGACY extends RuntimeException {

    public MalformedResponseException_LEGACY(String s) {
        super(s);
    }

    public MalformedResponseException_LEGACY(Throwable throwable) {
        super(throwable);
    }

    public MalformedResponseException_LEGACY(String s, Throwable throwable) {
        super(s, throwable);
    }

}
