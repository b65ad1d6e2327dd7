/*
 * Exercises the crypt utilities end to end: RSA in both key directions, DES on byte arrays and on
 * streams, DSA signing with a key pair from a test keystore, MD5 and SHA digests, and hex and
 * Base64 text for bytes. Each round trip comes with a failing case, such as another key, a changed
 * file, a wrong password or other input, so a utility that returned its input or ignored the key
 * would not pass.
 */
package com.asprise.util.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.SecretKey;

import org.junit.Test;

public class CryptTest {

    /**
     * Uses the platform default charset; the text is ASCII, so the bytes are the same under common
     * charsets.
     */
    static final byte[] DATA = "Hello, world!".getBytes();
    /**
     * The path hangs on the basedir system property, which the build has to set.
     */
    static final String KEYSTORE = new File(System.getProperty("basedir"), "keystore/test.keystore").getPath();

    @Test
    public void rsaBothWaysAndWrongKeyFails() throws Exception {
        KeyPair pair = KeyUtil.generateRSAKeyPair(null);
        byte[] enc = EncryptUtil.encryptWithRSAPublicKey((RSAPublicKey) pair.getPublic(), DATA, 0, DATA.length);
        assertArrayEquals(DATA, DecryptUtil.decryptWithRSAPrivateKey((RSAPrivateKey) pair.getPrivate(), enc, 0, enc.length));
        // Encrypting with the private key and decrypting with the public key must round-trip as
        // well.
        enc = EncryptUtil.encryptWithRSAPrivateKey((RSAPrivateKey) pair.getPrivate(), DATA, 0, DATA.length);
        assertArrayEquals(DATA, DecryptUtil.decryptWithRSAPublicKey((RSAPublicKey) pair.getPublic(), enc, 0, enc.length));
        KeyPair other = KeyUtil.generateRSAKeyPair(null);
        try {
            // The ciphertext was made with the first pair's private key, so decrypting with
            // another pair's public key must throw GeneralSecurityException.
            DecryptUtil.decryptWithRSAPublicKey((RSAPublicKey) other.getPublic(), enc, 0, enc.length);
            fail("decrypted with the wrong key");
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void desBytesAndStreamAndWrongKeyFails() throws Exception {
        SecretKey key = KeyUtil.generateDESKey(null);
        byte[] enc = EncryptUtil.encryptWithDES_ECB_PKCS5Padding(key, DATA, 0, DATA.length);
        assertArrayEquals(DATA, DecryptUtil.decryptWithDES_ECB_PKC5Padding(key, enc, 0, enc.length));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream variant decrypts with a key rebuilt from its encoded bytes, so
        // getDESKeyFromByteArray is checked here too.
        DecryptUtil.decryptWithDES_EBC_PKC5Padding(KeyUtil.getDESKeyFromByteArray(key.getEncoded()),
                new ByteArrayInputStream(enc), out);
        assertArrayEquals(DATA, out.toByteArray());
        byte[] wrong = key.getEncoded();
        // Flipping bit 4 changes a real key bit; the lowest bit of each DES key byte is parity and
        // ignored, so flipping it would leave the key the same.
        wrong[0] ^= 0x10;
        // a wrong key mostly fails the padding check; when the padding happens to pass, the data differs
        try {
            byte[] dec = DecryptUtil.decryptWithDES_ECB_PKC5Padding(KeyUtil.getDESKeyFromByteArray(wrong), enc, 0, enc.length);
            assertFalse("decrypted with the wrong key", java.util.Arrays.equals(DATA, dec));
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void keystoreSignatureAndTamperedFile() throws Exception {
        KeyStore store = KeyStoreUtil.loadKeyStore(KEYSTORE, "testtest", null);
        // Reads the key pair stored under alias test, whose password matches the keystore's.
        KeyPair pair = KeyStoreUtil.getKey(store, "test", "testtest");
        // The stored key is DSA, which the DSA signature calls below require.
        assertEquals("DSA", pair.getPrivate().getAlgorithm());
        File file = File.createTempFile("sign", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), DATA);
        byte[] sign = SignatureUtil.generateSignatureWithDSA(pair.getPrivate(), file);
        assertTrue(SignatureUtil.verifySignatureWithDSA(pair.getPublic(), file, sign));
        // Changing one character of the signed file must make verification return false rather
        // than throw.
        Files.write(file.toPath(), "Hello, world?".getBytes());
        assertFalse(SignatureUtil.verifySignatureWithDSA(pair.getPublic(), file, sign));
        try {
            // A wrong keystore password must surface as IOException, not GeneralSecurityException.
            KeyStoreUtil.loadKeyStore(KEYSTORE, "wrong", null);
            fail("loaded with the wrong password");
        } catch (IOException expected) {
        }
    }

    @Test
    public void digestsAndText() throws Exception {
        // The MD5 of "abc" must come out as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                BytesStringUtil.getHexStringFromBytes(MessageDigestUtil.messageDigestWithMD5("abc".getBytes())));
        byte[] sha = MessageDigestUtil.messageDigestWithSHA("abc".getBytes());
        // A 20-byte SHA digest encodes to 28 Base64 characters, the last one a single "=".
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", BytesStringUtil.getBase64StringFromBytes(sha));
        assertTrue(MessageDigestUtil.verifyDigestWithSHA("abc".getBytes(), sha));
        assertFalse(MessageDigestUtil.verifyDigestWithSHA("abd".getBytes(), sha));
        File file = File.createTempFile("digest", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "abc".getBytes());
        // Digesting the file that holds "abc" must equal digesting the bytes, so file reading adds
        // or drops nothing.
        assertArrayEquals(sha, MessageDigestUtil.messageDigestWithSHA(file));
        assertTrue(MessageDigestUtil.verifyDigestWithMD5(file, MessageDigestUtil.messageDigestWithMD5("abc".getBytes())));
        byte[] bytes = { 0, -1, 127, -128, 16 };
        // Hex parsing takes either letter case, and FF and 80 map to the signed bytes -1 and -128.
        assertArrayEquals(bytes, BytesStringUtil.getBytesFromHexString("00FF7f8010"));
        // The Base64 round trip covers zero and negative byte values.
        assertArrayEquals(bytes, BytesStringUtil.getBytesFromBase64String(BytesStringUtil.getBase64StringFromBytes(bytes)));
    }

    @Test
    public void serviceTypes() {
        // Only these three types are required; any others the providers report are allowed.
        assertTrue(CryptInfo.getServiceTypes().containsAll(java.util.Arrays.asList("Cipher", "Signature", "KeyStore")));
    }
}
