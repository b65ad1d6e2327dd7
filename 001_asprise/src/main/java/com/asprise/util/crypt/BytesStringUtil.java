package com.asprise.util.crypt;

import java.util.Base64;

/**
 * Converts bytes to text (hex, base64) and back.
 */
public class BytesStringUtil implements CryptUtil {

    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * @return lowercase hex, two digits a byte.
     */
    public static String getHexStringFromBytes(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS.charAt((bytes[i] >> 4) & 0x0f));
            sb.append(HEX_DIGITS.charAt(bytes[i] & 0x0f));
        }
        return sb.toString();
    }

    /**
     * @param hex two hex digits a byte, either case.
     */
    public static byte[] getBytesFromHexString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String getBase64StringFromBytes(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] getBytesFromBase64String(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
