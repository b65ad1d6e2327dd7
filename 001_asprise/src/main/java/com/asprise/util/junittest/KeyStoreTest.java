/*
 * Loads a keystore from a path relative to the working directory and prints its contents with
 * KeyStoreUtil.printKeyStoreInfo.
 */
package com.asprise.util.junittest;

import com.asprise.util.crypt.KeyStoreUtil;

import java.security.KeyStore;

import junit.framework.TestCase;

/**
 * General keystore info
 * 
 */
public class KeyStoreTest extends TestCase {
	public void testPrint() throws Exception {
		KeyStore keyStore = KeyStoreUtil.loadKeyStore("keystore/test.keystore", "testtest", null);
		KeyStoreUtil.printKeyStoreInfo(keyStore);
	}
}
