/*
 * Signs a file with DSA using a private key from a keystore and verifies the signature with the
 * matching public key, printing the Base64 signature and the result. setUp loads the keystore and
 * the key pair of its "test" entry before each test, so the key fields are set only once it has
 * run.
 */
package com.asprise.util.junittest;

import com.asprise.util.crypt.BytesStringUtil;
import com.asprise.util.crypt.KeyStoreUtil;
import com.asprise.util.crypt.SignatureUtil;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;

import junit.framework.TestCase;

/**
 * Test digital signature generation and verification
 *  
 */
public class SignatureTest extends TestCase {
	PrivateKey privateKey;
	PublicKey publicKey;
	String file = "keystore/test.keystore";

	public void testDSASign() throws Exception {
		// The signed data is the keystore file itself, named by the file field.
		byte[] sign = SignatureUtil.generateSignatureWithDSA(privateKey, new File(file));
		System.out.println("SIGN: " + BytesStringUtil.getBase64StringFromBytes(sign));
		System.out.println("VRFY: " + SignatureUtil.verifySignatureWithDSA(publicKey, new File(file), sign));
	}

	protected void setUp() throws Exception {
		KeyStore keyStore = KeyStoreUtil.loadKeyStore("keystore/test.keystore", "testtest", null);
		KeyPair keyPair = KeyStoreUtil.getKey(keyStore, "test", "testtest");
		privateKey = keyPair.getPrivate();
		publicKey = keyPair.getPublic();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
}
