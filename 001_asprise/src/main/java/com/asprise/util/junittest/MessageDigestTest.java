/*
 * Computes SHA and MD5 digests of a short byte string and of fixed files and prints each in Base64
 * or hex. The verify tests pass a digest just computed from the same input, so the printed boolean
 * shows whether recomputing over that input gives the same digest.
 */
package com.asprise.util.junittest;

import com.asprise.util.crypt.BytesStringUtil;
import com.asprise.util.crypt.MessageDigestUtil;
import com.asprise.util.io.Base64EncoderStream;

import java.io.File;

import junit.framework.TestCase;

/**
 * Test hash
 *  
 */
public class MessageDigestTest extends TestCase {
	public void testSHA() throws Exception {
		System.out.println("SHA: " + Base64EncoderStream.encodeToString(MessageDigestUtil.messageDigestWithSHA("Test".getBytes())));
	}

	public void testSHAFile() throws Exception {
		System.out.println("SHA: " + Base64EncoderStream.encodeToString(MessageDigestUtil.messageDigestWithSHA(new File("E:/eztw112.log"))));
	}

	public void testMD5() throws Exception {
		System.out.println("MD5: " + Base64EncoderStream.encodeToString(MessageDigestUtil.messageDigestWithMD5("Test".getBytes())));
	}

	public void testMD5File() throws Exception {
		// Unlike the other digest tests, this one prints hex through BytesStringUtil instead of
		// Base64.
		System.out.println("FILE MD5: " + BytesStringUtil.getHexStringFromBytes(MessageDigestUtil.messageDigestWithMD5(new File("R:/rhel-3-i386-as-disc1.iso"))));
	}

	public void testSHAVerify() throws Exception {
		// Both sides use the bytes of "TEST" in the default charset, so the digest and the
		// verification see identical input.
		System.out.println(MessageDigestUtil.verifyDigestWithSHA("TEST".getBytes(), MessageDigestUtil.messageDigestWithSHA("TEST".getBytes())));
	}

	public void testMD5Verify() throws Exception {
		System.out.println(MessageDigestUtil.verifyDigestWithMD5(new File("E:/eztw112.log"), MessageDigestUtil.messageDigestWithMD5(new File("E:/eztw112.log"))));
	}
}
