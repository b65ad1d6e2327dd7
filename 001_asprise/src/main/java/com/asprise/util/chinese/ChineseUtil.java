package com.asprise.util.chinese;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Utility to get all available Chinese characters (tested and can be handled).
 */
public class ChineseUtil {

	/**
	 * Get available Chinese characters dynamically.
	 */
	public static String[] getAllCharacters() {
		ArrayList chars = new ArrayList(1000);
		// The bundle keys are the characters themselves. If the bundle is missing, getBundle
		// throws MissingResourceException, which is not caught here.
		ResourceBundle map = ResourceBundle.getBundle("com.asprise.util.chinese.CharsToPinyin");
		Enumeration keys = map.getKeys();
		while (keys.hasMoreElements()) {
			chars.add(keys.nextElement());
		}
		String[] ss = new String[chars.size()];
		// The result order follows the bundle's key enumeration, not any sort.
		chars.toArray(ss);
		return ss;
	}

	/**
	 * For testing only.
	 */
	public static void main(String[] args) {
		String[] chars = ChineseUtil.getAllCharacters();
		for (int i = 0; i < chars.length; i++) {
			System.out.println(chars[i] + "3");
		}
	}

}
