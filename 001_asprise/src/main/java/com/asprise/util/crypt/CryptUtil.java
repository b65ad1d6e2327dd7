package com.asprise.util.crypt;

/**
 * Marker for the cryptography utility classes of this package.
 */
public interface CryptUtil {
}
