/*
 * Round-trips a fixed ten-byte array through hex and Base64 strings and prints whether the decoded
 * bytes match; mismatches only go to standard error, so no JUnit assertion fails.
 */
package com.asprise.util.junittest;

import com.asprise.util.crypt.BytesStringUtil;
import com.asprise.util.lang.ArrayUtil;

import junit.framework.TestCase;

/**
 * Test converting bytes to strings and strings to bytes, for example, HEX, BASE64
 * 
 */
public class BytesStringTest extends TestCase {
	/**
	 * Shared by all three tests; it includes 0 and 127, the ends of the non-negative byte range,
	 * and no negative values.
	 */
	byte[] bytes = new byte[] { 53, 12, 111, 127, 0, 98, 3, 6, 33, 99 };

	public BytesStringTest() {
	}

	public void testHex() {
		String s = BytesStringUtil.getHexStringFromBytes(bytes);
		System.out.println("HEX: " + s);
		System.out.println("VRFY: " + ArrayUtil.isArrayEqual(bytes, BytesStringUtil.getBytesFromHexString(s)));
	}

	public void testEncode() {
		System.out.println("BASE64: " + BytesStringUtil.getBase64StringFromBytes(bytes));
	}

	public void testEqual() {
		String s = BytesStringUtil.getBase64StringFromBytes(bytes);
		byte[] b = BytesStringUtil.getBytesFromBase64String(s);
		// A length mismatch is only printed; the loop still runs to bytes.length, so a shorter b
		// would throw ArrayIndexOutOfBoundsException.
		if (b.length != bytes.length) {
			System.err.println("FAILED!");
		}
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] != b[i]) {
				System.err.println("FAILED");
			}
		}
		System.out.println("OK");
	}
}
