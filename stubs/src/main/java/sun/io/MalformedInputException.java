/*
 * Stand-in for sun.io.MalformedInputException, removed from the JDK (see ByteToCharConverter).
 */
package sun.io;

import java.io.CharConversionException;

/** Thrown when bytes or chars can not be converted in the converter's encoding. */
public class MalformedInputException extends CharConversionException {

    public MalformedInputException(String message) {
        super(message);
    }
}
