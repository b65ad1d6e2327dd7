package com.asprise.util.chinese;

import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;
import sun.io.ByteToCharGB18030;
import sun.io.CharToByteConverter;
import sun.io.CharToByteGB18030;
import sun.io.MalformedInputException;

/**
 * To convert encoding between GB2312/GB18030 and Unicode. Conversion is
 * supported by JDK/Java API and they are used in this class.
 * 
 * <p>
 * <b>Web sites for sample Chinese texts: </b>
 * <br/><a href="http://en.wikipedia.org/wiki/GB_2312">Wikipedia: GB 2312</a>
 * <br/><a href="http://www.fileformat.info/info/charset/GB2312/list.htm">GB2312 format/mapping</a>
 * </p>
 * 
 */
class ChineseEncodingConverter {

	/** GB2312 string for getBytesFromUTFString() */
	public static String GB2312 = "gb2312";

	/** GB18030 string for getBytesFromUTFString() */
	public static String GB18030 = "gb18030";

	/**
	 * Convert bytes (in GB18030 of length 2 or 4) to a character.
	 * 
	 * @param bytes bytes in GB18030 of length 2 or 4.
	 * @return The converted character.
	 * @throws IllegalArgumentException if the bytes cannot be converted.
	 */
	public static char getCharFromGB18030Bytes(byte[] bytes){
		try{
			ByteToCharGB18030 conv = new ByteToCharGB18030();
			char[] chars = conv.convertAll(bytes);
			// Only the first decoded character is returned, and any further characters are
			// dropped. If nothing decodes, chars[0] throws and the exception is turned into
			// IllegalArgumentException below.
			return chars[0];
		} catch (Exception e){
			// Every failure type becomes the same IllegalArgumentException, and the cause is not
			// kept.
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Converts a Unicode string to GB18030 encoded bytes.
	 * @param chinese Unicode chinese string
	 * @return GB18030 encoded bytes. Returns null upon failure.
	 */
	public static byte[] getGB18030BytesFromUTFString(String chinese){
		try{
			CharToByteGB18030 conv = new CharToByteGB18030();
			// A null or unconvertible string lands in the catch below, which prints the trace and
			// returns null.
			return conv.convertAll(chinese.toCharArray());
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Convert bytes (in GB2312) to a character.
	 * 
	 * @throws IllegalArgumentException if the bytes cannot be converted.
	 */
	public static char getCharFromGB2312Bytes(byte byte1, byte byte2){
		try{
			// byte1 is the first byte of the GB2312 pair and byte2 the second.
			return getCharFromBytes(new byte[]{byte1, byte2}, GB2312);
		} catch (Exception e){
			throw new IllegalArgumentException();
		}
	}


	/**
	 * Returns null on any failure, including unsupported encoding or null input. Unlike the
	 * GB18030 variant, nothing is printed.
	 */
	public static byte[] getGB2312BytesFromUTFString(String chinese){
		try {
			return getBytesFromUTFString(chinese, GB2312);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Convert a byte array with the specified encoding to a character.
	 */
	private static char getCharFromBytes(byte[] bytes, String encoding)
			throws UnsupportedEncodingException, MalformedInputException {
		// The converter is looked up by name on every call. An unknown name throws
		// UnsupportedEncodingException to the caller.
		ByteToCharConverter converter = ByteToCharConverter.getConverter(encoding);
		char[] chars = converter.convertAll(bytes);
		// This throws ArrayIndexOutOfBoundsException when the bytes decode to no characters.
		// Callers catch it.
		return chars[0];
	}
	
	
	/**
	 * @param str
	 *            String in Java Unicode
	 * @param encoding
	 *            the Java supported encoding (e.g. &quot;GBK&quot;)
	 */
	private static byte[] getBytesFromUTFString(String str,
			String encoding) throws UnsupportedEncodingException,
			MalformedInputException {
		CharToByteConverter converter = CharToByteConverter
				.getConverter(encoding);
		return converter.convertAll(str.toCharArray());
	}
	
	

}
