package com.asprise.util.io;

import java.util.Base64;

/**
 * Base64 decoding of MIME text: line breaks and other characters outside the alphabet are skipped.
 */
public class Base64DecoderStream {

    public static byte[] decode(byte[] base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
