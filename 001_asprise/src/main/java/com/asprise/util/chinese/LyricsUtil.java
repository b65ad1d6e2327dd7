package com.asprise.util.chinese;

import java.util.Arrays;

/**
 * A utility for Web developers to get match Pinyins to Chinese character(s) for
 * singing. You may find it difficult to find Chinese Web pages that give you
 * all available characters one by one with the correct pronounciation. This
 * utility helps by providing tool to give all the characters for a specific
 * Pinyin (e.g. an). See {@link #printChars(String)}.
 * 
 */
public class LyricsUtil {

	/**
	 * For testing only.
	 */
	public static void main(String[] args) {
		printChars("an");
	}

	/**
	 * Print characters of the same Pinyin to console. The characters will be
	 * printed in the default J2SE encoding. Each line contains a Pinyin, a tab,
	 * a space and the characters having that Pinyin.
	 * 
	 * @param pinyinSuffix
	 *            the Pinyin suffix, for example, an, ang and ui; prints only
	 *            the characters whose Pinyin ends with the specified input
	 *            (case-insensitive).
	 */
	public static void printChars(String pinyinSuffix) {
		System.out.println("ENCODING: " + System.getProperty("file.encoding"));
		String[] pinyins = PinyinUtil.getAllPinyins();
		// getAllPinyins returns set order, so sorting makes the output lines alphabetical by
		// pinyin.
		Arrays.sort(pinyins);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pinyins.length; i++) {
			String py = pinyins[i];
			// Both sides are lowercased for a case-insensitive match. An empty suffix matches
			// every pinyin. A stored value ending in a tone digit, such as "ban4", does not end
			// with "an".
			if (py.toLowerCase().endsWith(pinyinSuffix.toLowerCase())) {
				// One buffer is reused, so it is cleared before each line.
				sb.setLength(0);
				sb.append(py);
				sb.append('\t');
				sb.append(' ');
				sb.append(PinyinUtil.getChineseCharacters(py));
				System.out.println(sb);
			}
		}
	}
}
