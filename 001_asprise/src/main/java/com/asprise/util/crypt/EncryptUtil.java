/*
 * Each public method picks a cipher transformation and passes its key and slice of data to crypt,
 * which DecryptUtil also calls in decrypt mode.
 */
package com.asprise.util.crypt;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Encrypts with RSA (PKCS#1 padding) or DES/ECB/PKCS5Padding. See {@link DecryptUtil}.
 */
public class EncryptUtil implements CryptUtil {

    /**
     * RSA with PKCS#1 padding handles one block, so length must fit the key size less 11 bytes,
     * e.g. 245 bytes for a 2048-bit key.
     */
    public static byte[] encryptWithRSAPublicKey(RSAPublicKey key, byte[] data, int offset, int length)
            throws GeneralSecurityException {
        return crypt(Cipher.ENCRYPT_MODE, "RSA/ECB/PKCS1Padding", key, data, offset, length);
    }

    /**
     * The result can be decrypted by anyone with the public key.
     */
    public static byte[] encryptWithRSAPrivateKey(RSAPrivateKey key, byte[] data, int offset, int length)
            throws GeneralSecurityException {
        return crypt(Cipher.ENCRYPT_MODE, "RSA/ECB/PKCS1Padding", key, data, offset, length);
    }

    public static byte[] encryptWithDES_ECB_PKCS5Padding(SecretKey key, byte[] data, int offset, int length)
            throws GeneralSecurityException {
        return crypt(Cipher.ENCRYPT_MODE, "DES/ECB/PKCS5Padding", key, data, offset, length);
    }

    /**
     * A new Cipher is made for each call, so no state carries between calls; only data from offset
     * for length bytes goes through one doFinal.
     */
    static byte[] crypt(int mode, String transformation, Key key, byte[] data, int offset, int length)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key);
        return cipher.doFinal(data, offset, length);
    }
}
