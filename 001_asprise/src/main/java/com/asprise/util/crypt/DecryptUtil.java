/*
 * Reverses the EncryptUtil operations: the three array methods pass each call to EncryptUtil.crypt
 * in decrypt mode with the matching transformation, while the stream method runs its own DES
 * cipher chunk by chunk, so long input never needs one full buffer.
 */
package com.asprise.util.crypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Decrypts what {@link EncryptUtil} encrypted. A wrong key throws a GeneralSecurityException
 * (usually BadPaddingException).
 */
public class DecryptUtil implements CryptUtil {

    /**
     * Undoes encryptWithRSAPublicKey; offset and length pick the slice of data, which must be one
     * whole RSA block.
     */
    public static byte[] decryptWithRSAPrivateKey(RSAPrivateKey key, byte[] data, int offset, int length)
            throws GeneralSecurityException {
        return EncryptUtil.crypt(Cipher.DECRYPT_MODE, "RSA/ECB/PKCS1Padding", key, data, offset, length);
    }

    public static byte[] decryptWithRSAPublicKey(RSAPublicKey key, byte[] data, int offset, int length)
            throws GeneralSecurityException {
        return EncryptUtil.crypt(Cipher.DECRYPT_MODE, "RSA/ECB/PKCS1Padding", key, data, offset, length);
    }

    public static byte[] decryptWithDES_ECB_PKC5Padding(SecretKey key, byte[] data, int offset, int length)
            throws GeneralSecurityException {
        return EncryptUtil.crypt(Cipher.DECRYPT_MODE, "DES/ECB/PKCS5Padding", key, data, offset, length);
    }

    /**
     * Decrypts all of in (DES/ECB/PKCS5Padding) to out. Neither stream is closed.
     */
    public static void decryptWithDES_EBC_PKC5Padding(SecretKey key, InputStream in, OutputStream out)
            throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            // update may return null while less than one 8-byte DES block is buffered, so nothing
            // is written then.
            byte[] part = cipher.update(buffer, 0, n);
            if (part != null) {
                out.write(part);
            }
        }
        // doFinal decrypts the last block and strips the padding; without it the tail of the
        // output would be lost.
        out.write(cipher.doFinal());
        out.flush();
    }
}
