package com.asprise.util.chinese;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Converts Chinese word to Pinyin in English. To support all Chinese
 * character, the implementation relies on Web services (http://www.chinesecj.com)
 * to get the pronounciations.
 * 
 * <p>
 * <b>Web sites for sample Chinese texts: </b> <br/> <a
 * href="http://en.wikipedia.org/wiki/GB_2312">Wikipedia: GB 2312</a> <br/> <a
 * href="http://www.fileformat.info/info/charset/GB2312/list.htm">GB2312
 * format/mapping</a>
 * </p>
 * 
 * <p>
 * To see which characters are supported, get the available Chinese
 * characters by using the calls:
 * 
 * <pre>
 * String[] str = ChineseUtil.getAllCharacters();
 * String[] str = PinyinUtil.getAllPinyins();
 * </pre>
 * </p>
 * 
 */
public class PinyinUtil {

	/**
	 * Provides a quick map to search for Chinese character to Pinyin
	 * conversion. Pinyin (in properties value) is appended with number for the
	 * following tones:
	 * 
	 * <pre>
	 * 1 st tone Flat, yin ping(阴平) a
	 * 2 nd tone Rising, yang ping (阳平) a2
	 * 3 rd tone Falling-rising, shang sheng(上声) a3
	 * 4 th tone Falling, qu sheng (去声) a4
	 * 5 tone Toneless, or you may be just 5th tone
	 * </pre>
	 * 
	 * <p>
	 * On reference, check out <a
	 * href="http://www.wordiq.com/definition/Tone">wordiq.com: Tone</a> and <a href="http://www.lexilink.com.au/pinyinfinderinfo.html">Lexilink: Pinyin Finder Info</a>
	 * </p>
	 */
	private static ResourceBundle map;

	/**
	 * Get Pinyin of the specified Chinese character, for example, get
	 * &quot;Shan&quot; from &quot;善&quot;
	 * 
	 * @return the Pinyin of the Chinese characters or <code>null</code> if
	 *         any Chinese character cannot be handled
	 */
	public static String getPinyin(String chinese,
			boolean capitalizeFirstLetter, boolean leaveSpaceBetweenPinyins) {
		StringBuffer pinyins = new StringBuffer();
		for (int i = 0; i < chinese.length(); i++) {
			// One unmappable character makes the whole result null rather than partial. An empty
			// string gives "".
			String pinyin = PinyinUtil.getPinyinFromSingleChar(chinese
					.charAt(i));
			if (pinyin == null) {
				return null;
			}
			// The space goes only between syllables, so "Shan3" twice gives "Shan3 Shan3" instead
			// of "Shan3Shan3".
			if (leaveSpaceBetweenPinyins && pinyins.length() > 0) {
				pinyins.append(' ');
			}
			pinyins.append(pinyin);
		}
		// Only the first letter of the whole result is uppercased, not each syllable.
		if (pinyins.length() > 0 && capitalizeFirstLetter) {
			pinyins.setCharAt(0, Character.toUpperCase(pinyins.charAt(0)));
		}
		return pinyins.toString();
	}

	/**
	 * Returns Chinese characters having the specified Pinyin. From the
	 * available supported Chinese characters, this method permutes to get all
	 * the matching ones. For example, could return:
	 * &quot;辟匹埤劈譬僻屁辔媲闢&quot; for Pinyin &quot;pi&quot;
	 * 
	 * @param pinyin
	 *            Pinyin of a Chinese character, exactly as stored in the
	 *            dictionary.
	 * @return array of Chinese characters (empty if none match) or
	 *         <code>null</code> if the dictionary cannot be read
	 * @see ChineseUtil#getAllCharacters()
	 */
	public static char[] getChineseCharacters(String pinyin) {
		StringBuffer sb = new StringBuffer();
		try {
			// The bundle is loaded on first use and shared by all lookups. If loading throws, map
			// stays null and the next call tries again.
			if (map == null) {
				map = ResourceBundle
						.getBundle("com.asprise.util.chinese.CharsToPinyin");
			}
			// Every entry is scanned on each call. The match is exact, so tone digits must agree:
			// "pi" does not match "pi4".
			Enumeration keys = map.getKeys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				String value = map.getString(key);
				if(value.equals(pinyin)){
					// Only the first character of each key is used.
					sb.append(key.charAt(0));
				}
			}				
			return sb.toString().toCharArray();
		} catch (Exception e) {
			// null means the dictionary could not be read. No match gives an empty array.
			return null;
		}
	}

	/**
	 * Returns an array of all unique Pinyin, without repeating.
	 * 
	 * @see ChineseUtil#getAllCharacters()
	 */
	public static String[] getAllPinyins() {
		HashSet pinyins = new HashSet();
		try {
			if (map == null) {
				map = ResourceBundle
						.getBundle("com.asprise.util.chinese.CharsToPinyin");
			}
			Enumeration keys = map.getKeys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				String value = map.getString(key);
				// The set keeps each pinyin once, and its order is not defined.
				pinyins.add(value);
			}
			String[] array = new String[pinyins.size()];
			pinyins.toArray(array);
			return array;
		} catch (Exception e) {
			// A load failure gives an empty array, not null.
			return new String[0];
		}
	}

	/**
	 * Get complete Pinyin (Chinese Phonetic Alphabet) of the specified single
	 * Chinese character; for example, get &quot;Shan3&quot; (with tone marker
	 * 3) from the Chinese character &quot;&#21892;&quot; (善).
	 * 
	 * @return complete Pinyin (in English, and retaining tone marker if
	 *         available) or null if not found
	 */
	protected static String getPinyinFromSingleChar(char chinese) {
		try {
			if (map == null) {
				map = ResourceBundle
						.getBundle("com.asprise.util.chinese.CharsToPinyin");
			}
			// The key is the one-character string. A missing key throws MissingResourceException,
			// which becomes null below.
			return map.getString(chinese + ""); 
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get complete Pinyin (Chinese Phonetic Alphabet) of the specified single
	 * Chinese character from the Web.
	 * 
	 * Note that code is converted to GB2312 first; then it is passed into
	 * {@link #getPinyinFromDoubleByte(byte, byte)}.
	 * 
	 * @param chinese
	 *            a single Chinese character
	 * @return complete Pinyin or null if not found
	 */
	protected static String getPinyinFromSingleCharThruNet(char chinese) {
		String pinyin = null;
		try {
			byte bytes[] = ChineseEncodingConverter
					.getGB2312BytesFromUTFString(chinese + "");
			// Only characters that encode to exactly two GB2312 bytes are looked up. One-byte
			// characters and failed encodings give null.
			if (bytes != null && bytes.length == 2) {
				pinyin = getPinyinFromDoubleByte(bytes[0], bytes[1]);
			}
		} catch (Exception e) {
		}
		return pinyin;
	}
	
	/**
	 * Get all possible Pinyins of the chinese character from http://www.chinesecj.com
	 * 
	 * Note that the character is encoded in utf-8 for the query; only letters
	 * and commas are kept in the result.
	 * 
	 * @param chinese
	 *            a single Chinese character (could be Polyphone)
	 * @return comma separated Pinyins or null if not found
	 */
	public static String getAllPinyinFromDoubleByte(char chinese) {
		BufferedReader conn = null;
		StringBuffer pinyin = new StringBuffer();
		try {
			// Each UTF-8 byte is percent-encoded. The & 0xff mask keeps toHexString from
			// sign-extending, so byte -26 becomes 230, written "e6".
			byte bytes[] = Character.toString(chinese).getBytes("utf-8");
			//http://www.chinesecj.com/cj5dict/index.php?stype=1&cj=%E6%A9%A3
			StringBuffer url = new StringBuffer("http://www.chinesecj.com/cj5dict/index.php?stype=1&cj=");	
			for (int i = 0; bytes != null && i < bytes.length; i++) {
				url.append('%');
				url.append(Integer.toHexString(bytes[i] & 0xff));
			}
			URL endpoint = new URL(url.toString());
			conn = new BufferedReader(new InputStreamReader(endpoint.openStream()));
			String str;
			// the Pinyin line follows a line containing this pre-condition
			String preCondition = "<TD Align=left valign=center>";
			String mark = "<font size=2 face='courier new'>";			
			boolean preConditionSatisfied = false; 
			while ((str = conn.readLine()) != null) {
				str = str.trim();
				// A mark line is used only if the line just before it contained preCondition. The
				// flag is recomputed from every line for the next one.
				if (str.startsWith(mark) && preConditionSatisfied == true) {
					str = str.substring(mark.length(), str.length());
					int pos = str.indexOf('<');
					if (pos == -1) {
						// A mark line with no '<' returns null and discards any pinyin already
						// collected.
						return null;
					}
					str = str.substring(0, pos);					
					// Each whitespace-separated token becomes one comma-separated entry, and later
					// matching lines add more entries.
					StringTokenizer st = new StringTokenizer(str);
					while (st.hasMoreTokens()) {
						if(pinyin.length() != 0){
							pinyin.append(',');
						}
						pinyin.append(st.nextToken());						
					}
				}
				if(str.indexOf(preCondition) > -1){
					preConditionSatisfied = true;
				}
				else {
					preConditionSatisfied = false;
				}
			}
			conn.close();			
			int i = 0;
			// Only ASCII letters and commas survive, so tone digits are dropped: "shan3,shan4"
			// becomes "shan,shan". i advances only when a character is kept, because deleteCharAt
			// shifts the rest left.
			while(i < pinyin.length()){
				char c =pinyin.charAt(i);
				if(c <= 'Z' && c >= 'A' || c >= 'a' && c <= 'z' || c == ','){
					i++;
				} else {
					pinyin.deleteCharAt(i);
				}
			}
			if(pinyin.length() > 0){
				return pinyin.toString();
			}else {
				return null;
			}
		} catch (Exception e) {
			// Network or parse errors print the trace and return null.
			e.printStackTrace();
			return null;
		} finally {
			// the reader is closed on every way out
			try {
				if (conn != null) conn.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Get Pinyin from the code of the 2 bytes in GB2312.
	 * 
	 * <p>
	 * Internal method. Do not use from UI.
	 * </p>
	 * 
	 * @param byte1
	 *            (byte1, byte2) represents Chinese character in GB2312.
	 * @param byte2
	 */
	static String getPinyinFromDoubleByte(byte byte1, byte byte2) {
		String pinyin = null;
		BufferedReader conn = null;
		try {
			StringBuffer url = new StringBuffer(
					"http://www.chinesecj.com/cj5gbdict/index.php?stype=1&cj=");
			// The pair is sent percent-encoded, so (byte) 0xB0 becomes "%b0".
			byte bytes[] = new byte[] { byte1, byte2 };
			for (int i = 0; bytes != null && i < bytes.length; i++) {
				url.append('%');
				url.append(Integer.toHexString(bytes[i] & 0xff));
			}
			URL endpoint = new URL(url.toString());
			conn = new BufferedReader(new InputStreamReader(endpoint
					.openStream()));
			int ignoreCount = 0;
			String str;
			//Pre-condition A : <font size=4 face='courier new'>(pre-condition A)
			String preCondition = "<font size=4 face='courier new'>";
			while ((str = conn.readLine()) != null) {
				str = str.trim();
				if(str.startsWith(preCondition) == false ){
					continue;
				}
				else if(ignoreCount == 0){//the first occurrence is ignored
					ignoreCount++;
					continue;
				}
				str = str.substring(preCondition.length(), str.length());			
				str = str.trim();				
				int pos = str.indexOf('<');
				if (pos >= 0) {
					pinyin = str.substring(0, pos).trim();									
					StringTokenizer st = new StringTokenizer(pinyin);
					
					StringBuffer sb = new StringBuffer();
					if(st.countTokens() > 1){
						System.out.println("Token counts = " + st.countTokens());
					}
					while(st.hasMoreTokens()){
						String s = st.nextToken().trim();
						if(s != null && s.length() > 0){
							if(sb.length() > 0){
								sb.append(',');
								//append pinyin without tone and number
								for(int i = 0; i < s.length(); i++){
									char c = s.charAt(i);
									if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'){									
										sb.append(c);
									}
								}
								//append one pinyin with tone and number
								sb.append(s);
							} else {
								// The first token keeps only ASCII letters, so "shan3" becomes
								// "shan".
								for(int i = 0; i < s.length(); i++){
									char c = s.charAt(i);
									if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'){									
										sb.append(c);
									}
								}
							}
						}
					}
					pinyin = sb.toString();
				}
				break;
			}
			conn.close();
			// Stays null if no second marker line was found.
			return pinyin;
		} catch (Exception e) {
			// On failure this returns whatever pinyin held at that point, which is null if no
			// marker line had been reached.
			return pinyin;
		} finally {
			// the reader is closed on every way out
			try {
				if (conn != null) conn.close();
			} catch (Exception ex) {
			}
		}
	}

}
