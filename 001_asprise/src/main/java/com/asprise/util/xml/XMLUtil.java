package com.asprise.util.xml;

/**
 * XML helpers.
 */
public class XMLUtil {

	/**
	 * Escapes the five XML special characters (&amp; &lt; &gt; &quot; &apos;) so the text can be
	 * placed in element content or an attribute value.
	 * 
	 * @param text
	 * @return the escaped text; null if <code>text</code> is null.
	 */
	public static String escapeXMLChars(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
