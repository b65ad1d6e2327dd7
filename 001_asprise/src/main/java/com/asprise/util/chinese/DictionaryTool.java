package com.asprise.util.chinese;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * To create a Chinese character to Pinyin dictionary.
 * 
 * <p>
 * <b>Web sites for sample Chinese texts:</b>
 * <br/><a href="http://en.wikipedia.org/wiki/GB_2312">Wikipedia: GB 2312</a>
 * <br/><a href="http://www.fileformat.info/info/charset/GB2312/list.htm">GB2312 format/mapping</a>
 * </p>
 * 
 * @see com.asprise.util.chinese.LyricsUtil#printChars(String) for a nice way to
 *      find all Chinese characters with the specified pinyin
 */
class DictionaryTool {

	/**
	 * 
	 * @param appendToFile
	 *            Whether to append to existing file or overwrite?!
	 */
	public static void createChineseCharToPinProperties(File pinyinPropertiesFile,
			boolean appendToFile) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(pinyinPropertiesFile, appendToFile), "utf-8"));
			int count = 0;
			// Both loops cover bytes 1..255, which is 255 * 255 = 65025 pairs, and each converted
			// pair may make two network lookups. The (byte) cast wraps values above 127, so 0xB0
			// becomes -80.
			for (int i = 1; i <= 0xFF; i++) {
				for (int j = 1; j <= 0xFF; j++) {
					try {
						char c = ChineseEncodingConverter.getCharFromGB2312Bytes(
								(byte) (i & 0xFF), (byte) (j & 0xFF));					
						String pinyin = PinyinUtil.getPinyinFromSingleCharThruNet(c);
						String allPinyins = PinyinUtil.getAllPinyinFromDoubleByte(c);						
						// A character is written only when the single lookup found a pinyin. The
						// multi-pinyin result replaces it only when it holds a comma. Each line
						// has the form char=pinyin.
						if (pinyin != null) {
							count++;
							// write to file
							if (allPinyins != null && allPinyins.indexOf(',') != -1){
								System.out.println("# " + count + " Polyphone: " + allPinyins);
								bw.write(c + "=" + allPinyins);
							} else {
								bw.write(c + "=" + pinyin);
							}
							bw.newLine();
							if (count % 500 == 0) {
								System.out.println("# of chars found: " + count);
							}
						}
					} catch (RuntimeException e) {
						// byte pairs that cannot be converted are skipped
					}
				}
				// The writer is flushed after each lead byte, so the file keeps the results so far
				// if the run stops.
				bw.flush();
			}
			bw.close();
		} catch (Exception e) {
			// The inner catch only covers RuntimeException, so a write failure ends the whole run
			// here, and the file is closed.
			e.printStackTrace();
			try {
				if (bw != null) bw.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * For testing only.
	 */
	public static void main(String[] args) {
		// These proxy properties apply JVM-wide to the URL connections opened during generation.
		System.setProperty("http.proxyHost", "proxy.example");
		System.setProperty("http.proxyPort", "8080");
		DictionaryTool.createChineseCharToPinProperties(new File("pinyin.properties"), true);
	}

}
