/*
 * Makes a DES key before each test and runs RSA and DES round trips on a fixed message: encrypt,
 * print as Base64, decrypt, then print the ArrayUtil.isArrayEqual result. Results are only
 * printed, so a mismatch fails no JUnit assertion. One method also streams a file through DES
 * decryption.
 */
package com.asprise.util.junittest;

import com.asprise.util.crypt.BytesStringUtil;
import com.asprise.util.crypt.DecryptUtil;
import com.asprise.util.crypt.EncryptUtil;
import com.asprise.util.crypt.KeyUtil;
import com.asprise.util.lang.ArrayUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.SecretKey;

import junit.framework.TestCase;

/**
 * Test get key and encrypt and decryption
 * 
 */
public class EncryptDecrypt extends TestCase {

	/**
	 * Reassigned by setUp before every test method, so no two tests share a key; only the DES
	 * methods read it.
	 */
	SecretKey desKey;
	String message = "Hello, world!";

	protected void setUp() throws Exception {
		desKey = KeyUtil.generateDESKey(null);
	}

	public void atestRSA() throws Exception {
		KeyPair keyPair = KeyUtil.generateRSAKeyPair(null);
		// getBytes() and new String(decrypted) both use the platform default charset, so this
		// ASCII message prints back unchanged.
		byte[] data = message.getBytes();
		byte[] encrypted = EncryptUtil.encryptWithRSAPublicKey((RSAPublicKey) keyPair.getPublic(), data, 0, data.length);
		System.out.println("Encrypted: " + BytesStringUtil.getBase64StringFromBytes(encrypted));
		byte[] decrypted = DecryptUtil.decryptWithRSAPrivateKey((RSAPrivateKey) keyPair.getPrivate(), encrypted, 0, encrypted.length);
		System.out.println("Verification: " + ArrayUtil.isArrayEqual(data, decrypted));
		System.out.println("Message: " + new String(decrypted));

	}

	public void testRSA2() throws Exception {
		KeyPair keyPair = KeyUtil.generateRSAKeyPair(null);
		byte[] data = message.getBytes();
		// Encrypts with the private key and decrypts with the public key, the reverse of the
		// pairing in atestRSA; both keys come from one freshly generated pair.
		byte[] encrypted = EncryptUtil.encryptWithRSAPrivateKey((RSAPrivateKey) keyPair.getPrivate(), data, 0, data.length);
		System.out.println("Encrypted: " + BytesStringUtil.getBase64StringFromBytes(encrypted));
		byte[] decrypted = DecryptUtil.decryptWithRSAPublicKey((RSAPublicKey) keyPair.getPublic(), encrypted, 0, encrypted.length);
		System.out.println("Verification: " + ArrayUtil.isArrayEqual(data, decrypted));
		System.out.println("Message: " + new String(decrypted));

	}

	public void atestFile() throws Exception {
		File source = new File("C:\\Documents and Settings\\TESTER\\Desktop\\ftpapplet\\formatted.pdf");
		File temp = new File("C:\\Documents and Settings\\TESTER\\Desktop\\temp.pdf");
		File target = new File("C:\\Documents and Settings\\TESTER\\Desktop\\new.pdf");
		// The input and output streams are opened here and passed in, so whether they are closed
		// depends on decryptWithDES_EBC_PKC5Padding.
		DecryptUtil.decryptWithDES_EBC_PKC5Padding(desKey, new FileInputStream(temp), new FileOutputStream(target));
	}

	public void atestEncrypt() throws Exception {
		byte[] data = message.getBytes();
		byte[] encrypted = EncryptUtil.encryptWithDES_ECB_PKCS5Padding(desKey, data, 0, data.length);
		System.out.println("Encrypted: " + BytesStringUtil.getBase64StringFromBytes(encrypted));
		byte[] decrypted = DecryptUtil.decryptWithDES_ECB_PKC5Padding(desKey, encrypted, 0, encrypted.length);
		System.out.println("Decrypted: " + new String(decrypted));
		System.out.println(ArrayUtil.isArrayEqual(data, decrypted));
	}

	/**
	 * Only delegates to the base class; desKey is simply replaced by the next setUp.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

}
