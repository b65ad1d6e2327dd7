/*
 * Stand-in for sun.io.ByteToCharConverter, the old JDK converter API that the JDK no longer has.
 * Only the members the project calls; the conversion is done by java.nio.charset.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/** Decodes bytes of one encoding to chars. */
public class ByteToCharConverter {

    private final Charset charset;

    protected ByteToCharConverter(Charset charset) {
        this.charset = charset;
    }

    /**
     * @throws UnsupportedEncodingException if the encoding is not known.
     */
    public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException {
        return new ByteToCharConverter(CharToByteConverter.charset(encoding));
    }

    /**
     * Decodes all of the bytes.
     *
     * @throws MalformedInputException if the bytes are not valid in the encoding.
     */
    public char[] convertAll(byte[] input) throws MalformedInputException {
        try {
            CharBuffer chars = charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(input));
            char[] result = new char[chars.remaining()];
            chars.get(result);
            return result;
        } catch (CharacterCodingException e) {
            throw new MalformedInputException(e.toString());
        }
    }
}
