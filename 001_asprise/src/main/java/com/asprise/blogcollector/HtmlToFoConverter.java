/*
 * Turns a blog entry's HTML into XSL-FO markup. The string is first split into tag and text
 * tokens. Then only the tokens from the opening body tag onward are mapped to FO blocks and
 * wrappers, and runs of CJK characters are wrapped in the SimHei font. parse caches its tokens
 * behind the parsed flag, so toFo can be called repeatedly, but changes to html after the first
 * call are not reflected. Only body, div, p, br, strong, u and a tags are translated; other tags
 * are dropped while their text is kept.
 */
package com.asprise.blogcollector;

import com.asprise.util.lang.Unicode;

import java.util.ArrayList;

/**
 * Utility to convert HTML to FO.
 */
public final class HtmlToFoConverter {

    public String html;
    public ArrayList tokens = new ArrayList();
    public boolean parsed = false;

    public HtmlToFoConverter(String html) {
        this.html = html;
    }

    /*
     Splits the html into tag and text tokens.
     */
    private void parse() {
        // For example, "a<b>c" yields the tokens "a", "<b>" and "c". A '<' with no later '>' turns
        // the rest of the string into one final token.
        if(parsed) return;

        tokens.clear();

        int pos = 0, tagStart, tagEnd;
        while (pos < html.length()) {
            tagStart = html.indexOf('<', pos);
            if (tagStart == -1) {
                tokens.add(new XmlTag(html.substring(pos)));
                pos = html.length();
                continue;
            }
            // When a tag starts right at pos, for example with two adjacent tags, no empty text
            // token is added.
            if (pos != tagStart) {
                tokens.add(new XmlTag(html.substring(pos, tagStart)));
            }

            pos = tagStart + 1;

            tagEnd = html.indexOf('>', pos);
            if (tagEnd == -1) {
                tokens.add(new XmlTag(html.substring(tagStart)));
                pos = html.length();
                continue;
            }

            tokens.add(new XmlTag(html.substring(tagStart, tagEnd + 1)));
            pos = tagEnd + 1;
        }

        parsed = true;
    }


    /**
     * Replaces &nbsp; with a plain space, then wraps each run of CJK chars in a SimHei inline;
     * other chars pass through unchanged. Chars are tested one UTF-16 unit at a time.
     */
    public static String wrapCjkFonts(String line) {
        StringBuffer sb = new StringBuffer();
        // XSL-FO is plain XML, which has no predefined nbsp entity, so &nbsp; is turned into a
        // space before scanning.
        line = line.replaceAll("&nbsp;", " ");

        // Identify CJK chars and wrap them with SimHei font family:
        StringBuffer sbTemp = new StringBuffer(); // a buffer to hold a run of CJK chars
        // For example, "x中文" becomes "x" followed by one SimHei inline that holds each CJK char,
        // each trailed by a 1pt arial space inline.
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if(Unicode.isCJK(c)) {
                sbTemp.append(c);
                // a tiny arial space after each CJK char
                sbTemp.append("<fo:inline font-family=\"arial\" font-size=\"1pt\">");
                sbTemp.append(' ');
                sbTemp.append("</fo:inline>");
            } else {
                if(sbTemp.length() > 0) {
                    sb.append("<fo:inline font-family=\"SimHei\">");
                    sb.append(sbTemp.toString());
                    sb.append("</fo:inline>");
                    sbTemp.setLength(0);
                }
                sb.append(c);
            }
        }
        // This flushes a CJK run that reaches the end of the line, which the loop only closes when
        // it meets a non-CJK char.
        if(sbTemp.length() > 0) {
            sb.append("<fo:inline font-family=\"SimHei\">");
            sb.append(sbTemp.toString());
            sb.append("</fo:inline>");
            sbTemp.setLength(0);
        }
        return sb.toString();
    }

    /**
     * EXPECTS that the html has fully entitized for invalid charachters.
     */
    public final String toFo() {
        parse();

        StringBuffer result = new StringBuffer();

        int state = 0; // 0=before body 1=in body
        for (int i = 0; i < tokens.size(); i++) {
            XmlTag tag = (XmlTag) tokens.get(i);
            // Tokens before the opening body tag are skipped. The body tag itself falls through so
            // that it emits the outer block. If there is no opening body tag, the result is empty.
            if (state == 0) {
                // check for <body>
                if (tag.isOpeningTag() && tag.tagName.equalsIgnoreCase("body")) {
                    state = 1;
                }
                else {
                    continue;
                }
            }
            // Text tokens are tested first, so they never reach the tagName comparisons below.
            if (tag.isTextLine()) {
                result.append(wrapCjkFonts(tag.line));
            }
            else if (tag.tagName.equalsIgnoreCase("body")) {
                if(tag.isOpeningTag()) {
                    result.append("<fo:block line-height=\"13pt\" font-size=\"10pt\" text-align=\"justify\">");
                } else if(tag.isClosingTag()) {
                    result.append("</fo:block>");
                    // Stopping here drops everything after the closing body tag and closes the
                    // outer block exactly once.
                    break; // end of the HTML we care about
                }
            }
            else if (tag.tagName.equalsIgnoreCase("div")) {
                if (tag.isOpeningTag()) {
                    result.append("<fo:block space-before.optimum=\"6pt\">\n");
                } else if (tag.isClosingTag()) {
                    result.append(" </fo:block>\n");
                }
            }
            else if (tag.tagName.equalsIgnoreCase("p")) {
                if (tag.isOpeningTag()) {
                    result.append("<fo:block space-before.optimum=\"6pt\" space-after.optimum=\"6pt\">\n");
                } else if (tag.isClosingTag()) {
                    result.append(" </fo:block>\n");
                }
            }
            else if (tag.tagName.equalsIgnoreCase("br")) {
                // br is not checked for being an opening or closing tag, so every br token emits
                // one empty spacing block.
                result.append("<fo:block space-before.optimum=\"6pt\"></fo:block>\n"); // empty line
            }
            else if (tag.tagName.equalsIgnoreCase("strong")) {
                if (tag.isOpeningTag()) {
                    result.append("<fo:wrapper font-weight=\"bold\">");
                } else if (tag.isClosingTag()) {
                    result.append("</fo:wrapper>");
                }
            }
            else if (tag.tagName.equalsIgnoreCase("u")) {
                if (tag.isOpeningTag()) {
                    result.append("<fo:wrapper text-decoration=\"underline\">");
                } else if (tag.isClosingTag()) {
                    result.append("</fo:wrapper>");
                }
            }
            else if (tag.tagName.equalsIgnoreCase("a")) {
                if (tag.isOpeningTag()) {
                    result.append("<fo:wrapper color=\"blue\">");
                } else if (tag.isClosingTag()) {
                    result.append("</fo:wrapper>");
                }
            }
        }
        return result.toString();
    }

}
