package com.asprise.util.net;

/**
 * <pre>
 * Thrown when the received HTTP response is incorrect/malformed.
 * </pre>
 */
public class MalformedResponseException extends RuntimeException {

    public MalformedResponseException(String s) {
        super(s);
    }

    public MalformedResponseException(Throwable throwable) {
        super(throwable);
    }

    public MalformedResponseException(String s, Throwable throwable) {
        super(s, throwable);
    }

}
