package com.asprise.blogcollector;

import com.asprise.util.lang.TimeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Wrapper of a BufferedReader that parses blog entries and tracks the cursor in the text read so far.
 * 
 */
public final class EntryReader {

    public MsnChannel blog;

    public BufferedReader reader;

    /**
     * A 1024-character bulk read plus up to 4000 single reads for tag completion give the 5024
     * size.
     */
    public char[] buffer = new char[5024];

    /** Characters read in the last chunk */
    public int readCount = -1;

    /** Texts declared as a member variable is intended for reuse in various core methods */
    public String text;

    public int cursor = 0;

    /**
     * Year for dates that carry none; 0 stands for the current year.
     */
    public int year;

    /**
     * Date of the last entry whose date was parsed, reused when a date is missing or unreadable.
     */
    public Date lastDate;

    /**
     * Cleared after the first chunk, so parseTitle only ever sees the start of the page.
     */
    public boolean needsTitle = true;

    /**
     * Constructor. Reads the given stream as UTF-8.
     */
    public EntryReader(MsnChannel blog, InputStream in, int year, int month) {
        this.blog = blog;
        this.year = year;
        this.reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
    }

    /**
     * Return the index of the first occurrence of either character from the cursor on. Reads at most
     * one more chunk from the stream; returns -1 if neither character is found.
     */
    private int indexOfEither(final char char1, final char char2) throws IOException {
        int index = -1;
        for (int i = cursor; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == char1 || ch == char2) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            return index;
        }

        // Otherwise, read another chunk and then try again:
        text += readChunk();
        for (int i = cursor; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == char1 || ch == char2) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Obtain the index of the first char that matches the given char. This function may hit the
     * disk if reading is required.
     */
    private int indexOfChar(char c) throws IOException {
        int index = text.indexOf(c, cursor);
        // Chunks are read until the character is found; end of stream throws.
        while (index == -1) {
            text += readChunk();
            index = text.indexOf(c, cursor);
        }
        return index;
    }

    /**
     * Extract the first element matching the given tag name. This method uses internally the member
     * variables of the parser to determine where to start and stop.
     * 
     * @param tagName
     *            tag name without the brackets "{@code <>}";
     * @param startTag
     *            text that identifies the start tag of the element.
     * @param stopTag
     *            text that, when found before the start tag, ends the extraction with {@code null};
     *            may be {@code null}.
     * @return the inner content of the element between its start tag and its end tag, or {@code null}
     *            if the extraction was stopped.
     */
    private String extractElement(final String tagName, final String startTag, final String stopTag) throws IOException {
        // For `<span id='subjcns!9'>Hello</span>` with tagName "span", the result is "Hello". End
        // of stream is caught and returns null without a trace.
        try {
            StringBuffer extractText = new StringBuffer();
            int depth = 0, startPos = -1, endPos = -1;
            int startTagPos = text.indexOf(startTag, cursor);
            if (stopTag != null) {
                int stopPos = text.indexOf(stopTag, cursor);
                if (startTagPos == -1) {
                    if (stopPos >= 0) {
                        return null; // Premature termination
                    }
                } else {
                    if (stopPos >= 0 && stopPos < startTagPos) {
                        return null; // Premature termination
                    }
                }
            }
            // The next entry's marker in the loaded text ends the search with null, so a missing
            // element is not taken from the next entry.
            while (startTagPos == -1) {
                // Big read until we see the start tag or the next entry
                if (text.indexOf("<div id='entrycns!", cursor) >= 0) {
                    return null; // can't find it
                }

                // Try to look for the start tag for a little more:
                text = readChunk();
                // Replacing text drops the scanned part. Tags cut off at a chunk end are completed
                // by readChunk, so a marker inside one tag stays in one chunk.
                cursor = 0;
                startTagPos = text.indexOf(startTag, cursor);

                if (stopTag != null) {
                    int stopPos = text.indexOf(stopTag, cursor);
                    if (startTagPos == -1) {
                        if (stopPos >= 0) {
                            return null; // Premature termination
                        }
                    } else {
                        if (stopPos >= 0 && stopPos < startTagPos) {
                            return null; // Premature termination
                        }
                    }
                }
            }
            // A marker of the next entry before the start tag: the element belongs to that entry.
            int entryPos = text.indexOf("<div id='entrycns!", cursor);
            if (entryPos >= 0 && entryPos < startTagPos) {
                return null;
            }
            cursor = startTagPos + 1;

            // Skip to the end of the tag:
            int startPosFirstTag = text.indexOf('>', cursor);
            cursor = startPosFirstTag + 1;
            // From here text is only appended to, so startPos stays a valid index.
            startPos = cursor;
            do {
                // Always be smart: read big chunks and then search for things in strings
                // Find the next tag:
                int nextTagPos = indexOfChar('<');
                cursor = nextTagPos + 1;
                // Make sure the character after '<' is loaded:
                if (cursor == text.length()) {
                    text += readChunk();
                }

                char ch = text.charAt(cursor);
                if (ch == '/') { // Closing
                    int spacePos = indexOfChar('>');
                    String tagText = text.substring(cursor + 1, spacePos);
                    cursor = spacePos + 1;
                    if (tagName.equalsIgnoreCase(tagText)) {
                        if (depth == 0) {
                            endPos = nextTagPos; // stop extract
                        } else {
                            depth--; // ignore this tag for now
                        }
                    }
                } else { // starting tag
                    int spacePos = indexOfEither(' ', '>');

                    String tagText = text.substring(cursor, spacePos).trim();
                    cursor = spacePos + 1;
                    if (tagName.equalsIgnoreCase(tagText)) {
                        depth++; // nested element with the same tag name
                    }
                }

            } while (!(startPos != -1 && endPos != -1));

            // Now innerXML is fine:
            extractText.append(text.substring(startPos, endPos));
            return extractText.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Read and parse out the next blog entry. 
     * Return null when no more entry is found.
     */
    public final BlogItem nextEntry() throws IOException {
        // Load the first chunk if nothing is buffered:
        if (text == null || text.length() == 0) {
            // readChunk throws at end of stream, so empty input ends with an IOException, not
            // null.
            text = readChunk();
            cursor = 0;
        }

        int entryIndex = text.indexOf("<div id='entrycns!", cursor);
        // Chunks without an entry marker are dropped. End of stream here is the normal end and
        // returns null.
        while (entryIndex == -1) {
            try {
                text = readChunk();
            } catch (IOException e) {
                return null;
            }
            cursor = 0;

            entryIndex = text.indexOf("<div id='entrycns!", cursor);
        }
        int idPos = text.indexOf('>', entryIndex);
        cursor = idPos + 1;

        // The ID lies between the marker and the character before '>', dropping the closing quote.
        // For example, "<div id='entrycns!123'>" gives "123".
        String id = text.substring(entryIndex + "<div id='entrycns!".length(), idPos - 1);

        // Calls follow page order. The date stops at the subject marker, and the permalink search
        // stops at "permalinkcns!".
        String dateText = extractElement("span", "id='LastMDatecns!", "id='subjcns!");
        String title = extractElement("span", "id='subjcns!", null);
        // This local shadows the field text; extractElement still works on the field.
        String text = extractElement("td", "id='msgcns!", null);
        String permalink = extractElement("a", "BlogByCat", "permalinkcns!");

        BlogItem item = new BlogItem(blog);
        item.guid = id;
        item.title = title;
        item.content = text;

        if (dateText != null) {
            Date date = null;
            dateText = dateText.trim();
            int spacePos = dateText.indexOf(' ');
            if (spacePos != -1) { // e.g. Dec 1
                // The first three characters name the month, as in "Dec 1". The day stays 1 if it
                // cannot be parsed.
                int month = TimeUtil.getMonth(dateText.substring(0, 3));
                int day = 1;
                try {
                    day = Integer.parseInt(dateText.substring(spacePos + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Date takes years since 1900 and a zero-based month. With year 0, the current
                // calendar year is used.
                date = new Date(this.year == 0 ? new GregorianCalendar().get(Calendar.YEAR) - 1900 : this.year - 1900,
                    month - 1, day);
            } else {
                spacePos = dateText.indexOf('/');
                if (spacePos != -1) { // e.g. 01/12/2003
                    int spacePos2 = dateText.indexOf('/', spacePos + 1);
                    if (spacePos2 != -1) {
                        try {
                            int year = Integer.parseInt(dateText.substring(spacePos2 + 1));
                            int month = Integer.parseInt(dateText.substring(spacePos + 1, spacePos2));
                            // The first field is the day. "01/12/2003" gives new Date(103, 11, 1),
                            // which is 1 December 2003.
                            int day = Integer.parseInt(dateText.substring(0, spacePos));
                            date = new Date(year - 1900, month - 1, day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    spacePos = dateText.indexOf(','); // e.g. October, 2003
                    if (spacePos != -1) {
                        try {
                            // For "October, 2003" this gives year 2003, the named month and day 1.
                            int year = Integer.parseInt(dateText.substring(spacePos + 1).trim());
                            int month = TimeUtil.getMonth(dateText.substring(0, spacePos));
                            int day = 1;
                            date = new Date(year - 1900, month - 1, day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (date != null) {
                item.pubDate = date;
                this.lastDate = date;
            } else {
                // An unreadable date falls back to the previous entry's date.
                item.pubDate = this.lastDate;
            }
        } else {
            item.pubDate = this.lastDate;
        }
        if (permalink != null) {
            // The link is the anchor's inner content, set only when it was found before the
            // permalink marker.
            item.link = permalink;
        }
        return item;
    }

    /**
     * Locate the page title; the extracted text is not used.
     */
    private void parseTitle(String sb) {
        int startPos = sb.indexOf("<title>");
        if (startPos == -1) {
            return; // can't find start tag
        }
        int endPos = sb.indexOf("</title>", startPos + "<title>".length());
        if (endPos == -1) {
            return; // can't find end tag
        }
        String title = sb.substring(startPos + "<title>".length(), endPos);
    }

    /**
     * Read the next chunk. Return the text read in. 
     */
    private String readChunk() throws IOException {
        // Reads up to 1024 characters. End of stream throws an IOException whose text comes only
        // from toString.
        readCount = reader.read(buffer, 0, 1024);
        if (readCount == -1) {
            throw new IOException() {

                public String toString() {
                    return "readChunk(): EOF reached.";
                }
            };
        }
        
        // Now, just scan backwards, check to see whether we can form a full tag
        int posLt = -1;
        int posGt = -1;
        for (int x = readCount - 1; x >= 0; x--) {
            if (posLt != -1 && posGt != -1) {
                break;
            }
            if (buffer[x] == '<') {
                posLt = x;
            } else if (buffer[x] == '>') {
                posGt = x;
            }
        }

        // True exactly when the last '<' has no '>' after it, that is, when the chunk ends inside
        // a tag.
        if (posGt < posLt) {
            // We need to read a little more in:
            boolean found = false;
            // Up to 4000 single characters are appended to complete the tag. Hitting end of stream
            // or the limit throws.
            for (int x = 0; x < 4000; x++) {
                int ch = reader.read();
                if (ch != -1) {
                    buffer[readCount] = (char) ch;
                    readCount++;
                    if (ch == '>') {
                        found = true;
                        break;
                    }
                } else {
                    throw new IOException() {

                        public String toString() {
                            return "readChunk(): EOF reached while trying to extract the last tag.";
                        }
                    };
                }
            }
            if (!found) {
                throw new RuntimeException("Failed to close the tag!");
            }
        }
        
        String text = new String(buffer, 0, readCount);
        // The flag is cleared even when no title is found.
        if (this.needsTitle) {
            // try to extract the title:
            parseTitle(text);
            this.needsTitle = false; // done
        }
        return text;
    }
}
