package com.asprise.util.io;

import java.util.Base64;

/**
 * Base64 encoding (RFC 2045 alphabet, no line breaks).
 */
public class Base64EncoderStream {

    public static String encodeToString(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
