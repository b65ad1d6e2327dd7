package com.asprise.util.crypt;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utilities to generate DES, DSA or RSA keys. See also {@link CryptUtil}.
 */
public class KeyUtil implements CryptUtil {

    /**
     * Retrieve the PublicKey object from the public key bytes. Note as far as
     * secret key of DES is concerned, javax.crypto.spec.SecretKeySpec can be
     * used, for example: getDESKeyFromByteArray()
     * 
     * @param key
     *            X.509 encoded byte array of the public key
     * @return PublicKey, never null
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static PublicKey getRSAPublicKey(byte key[]) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The bytes must be an X.509 SubjectPublicKeyInfo encoding, as PublicKey.getEncoded()
        // returns. Other input makes generatePublic throw InvalidKeySpecException.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(spec);
    }

    /**
     * Retrieve SecretKey object from the secret key bytes.
     * 
     * @param secretKey
     *            Byte array of the secret key (must only be the raw data that
     *            can be used to generated a DES key. The simplest way of
     *            imagination is: keyBytes is retrieved from an exiting DES
     *            secret key object: SecretKey key1 = { obtained from somewhere
     *            }; byte[] secretKey = key1.getEncoded();)
     * @return SecretKey that can be used as parameter for Cipher
     *         (Cipher#init()). Never null.
     */
    public static SecretKey getDESKeyFromByteArray(byte secretKey[]) {
        // SecretKeySpec only wraps the bytes and does no DES check on them. A null or empty array
        // throws IllegalArgumentException.
        return new SecretKeySpec(secretKey, "DES");
    }

    /**
     * Generate a random DES key.
     * 
     * @param provider
     *            Name of the provider. Not required.
     * @return SecretKey
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public static SecretKey generateDESKey(String provider) throws NoSuchAlgorithmException,
            NoSuchProviderException {
        KeyGenerator kg = null;
        // A null provider takes the first installed provider that supports DES. A named provider
        // that is not installed throws NoSuchProviderException.
        if (provider == null) {
            kg = KeyGenerator.getInstance("DES");
        } else {
            kg = KeyGenerator.getInstance("DES", provider);
        }
        // With only a random source, the generator uses the default key size for DES.
        kg.init(new SecureRandom());
        return kg.generateKey();
    }

    /**
     * Generate a pair of DSA keys using default key size (1024).
     * 
     * @return KeyPair
     * @throws NoSuchAlgorithmException
     */
    public static KeyPair generateDSAKeyPair() throws NoSuchAlgorithmException {
        return generateDSAKeyPair(1024);
    }

    /**
     * Generate a pair of DSA keys.
     * 
     * @param keysize
     *            The bit size of the keys, 1024 is the default size.
     * @return KeyPair
     * @throws NoSuchAlgorithmException
     */
    public static KeyPair generateDSAKeyPair(int keysize) throws NoSuchAlgorithmException {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA");
        // A key size the provider does not support throws the unchecked InvalidParameterException,
        // not the declared exception.
        keyGen.initialize(keysize);
        return keyGen.generateKeyPair();
    }

    /**
     * Generate a pair of RSA keys.
     * 
     * @param provider
     *            Not required
     * @return KeyPair
     * @throws NoSuchAlgorithmException
     */
    public static KeyPair generateRSAKeyPair(String provider) throws NoSuchAlgorithmException {
        return generateRSAKeyPair(provider, 1024);
    }

    /**
     * Generate a pair of RSA keys.
     * 
     * @param provider
     *            Not required
     * @param keysize
     *            Key size (bit). 1024 is default.
     * @return KeyPair
     * @throws NoSuchAlgorithmException
     */
    public static KeyPair generateRSAKeyPair(String provider, int keysize) throws NoSuchAlgorithmException {
        // A named provider that is not installed throws IllegalArgumentException.
        KeyPairGenerator keyGen = (provider == null) ? KeyPairGenerator.getInstance("RSA")
                : KeyPairGenerator.getInstance("RSA", Security.getProvider(provider));
        keyGen.initialize(keysize);
        return keyGen.generateKeyPair();
    }

}
