/*
 * Stand-in for sun.io.CharToByteConverter, the old JDK converter API that the JDK no longer has.
 * Only the members the project calls; the conversion is done by java.nio.charset.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/** Encodes chars to the bytes of one encoding. */
public class CharToByteConverter {

    private final Charset charset;

    protected CharToByteConverter(Charset charset) {
        this.charset = charset;
    }

    /**
     * @throws UnsupportedEncodingException if the encoding is not known.
     */
    public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
        return new CharToByteConverter(charset(encoding));
    }

    static Charset charset(String encoding) throws UnsupportedEncodingException {
        try {
            return Charset.forName(encoding);
        } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    /**
     * Encodes all of the chars.
     *
     * @throws MalformedInputException if a char can not be encoded.
     */
    public byte[] convertAll(char[] input) throws MalformedInputException {
        try {
            ByteBuffer bytes = charset.newEncoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).encode(CharBuffer.wrap(input));
            byte[] result = new byte[bytes.remaining()];
            bytes.get(result);
            return result;
        } catch (CharacterCodingException e) {
            throw new MalformedInputException(e.toString());
        }
    }
}
