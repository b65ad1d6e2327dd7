package com.asprise.blogcollector;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper of a BufferedReader that parses Blogspot posts and tracks the cursor in the text read so far.
 * 
 */
public final class PostReader {

    public BlogspotChannel blog;

    public BufferedReader reader;

    /**
     * Sized for one chunk plus tag completion in readChunk: 1024 characters from the bulk read
     * plus up to 10000 single reads make 11024, so the buffer cannot overflow.
     */
    public char[] buffer = new char[11024];

    /** Characters read in the last chunk */
    public int readCount = -1;

    /** Texts declared as a member variable is intended for reuse in various core methods */
    public String text;

    /**
     * Index into text where the next search starts; reset to 0 whenever a fresh chunk replaces
     * text rather than being appended to it.
     */
    public int cursor = 0;

    /** Archive list HTML extracted from the page. */
    private String archiveHtml = null;

    /**
     * Used both to pick the post URL out of a footer and to collect URLs from the archive list.
     */
    public Pattern postUrlPattern = Pattern.compile("http://[\\w_-]*.blogspot.com/\\S*\\.html[#\\d]*");

    public Pattern postIdPattern = Pattern.compile("postID\\=\\d*");

    public Pattern fragmentPattern = Pattern.compile("#\\d*");

    /**
     * Date of the last parsed date header, carried over to posts that have no header of their own.
     */
    public Date lastDate;

    public boolean firstRun = true;

    /**
     * Constructor. Reads the given stream as UTF-8.
     */
    public PostReader(BlogspotChannel blog, InputStream in) {
        this.blog = blog;
        // The stream is always decoded as UTF-8, whatever charset the page declares.
        this.reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
    }

    /**
     * Read and parse out the next post.
     * Return null when no more post is found.
     */
    public final StoredBlogPost nextPost() throws IOException {
        // Load the first chunk if nothing is buffered:
        if (text == null || text.length() == 0) {
            // readChunk throws at end of stream, so an empty input ends this method with an
            // IOException rather than null.
            text = readChunk();
            cursor = 0;
        }

        if (firstRun) {
            // Taken only if the archive list comes before the first date header. Otherwise it
            // stays null and is tried again after the last post, stopping at the closing body tag.
            archiveHtml = extractElement("ul", "class=\"archive-list\"", "<h2 class=\"date-header\">");
            firstRun = false;
        }

        // Each extraction stops at the marker of the section that follows and at the end-of-main
        // comment, so a missing element gives null instead of consuming the next post. The cursor
        // only moves forward, so these calls must keep page order.
        String dateText = extractElement("h2", "class=\"date-header\"", "<div class=\"post\">", "<!-- End #main");
        String title = extractElement("h3", "class=\"post-title\"", "<div class=\"post-body\"", "<!-- End #main");
        // This local shadows the field text. Below this line text means the post body, while
        // extractElement keeps working on the field.
        String text = extractElement("div", "class=\"post-body\"", "<p class=\"post-footer\">", "<!-- End #main");
        // Neither a title nor a body means the main section has ended. This is the only place the
        // method returns null.
        if (title == null && text == null) {
            if (archiveHtml == null) {
                // This is the last post: try to extract the archive list
                archiveHtml = extractElement("ul", "class=\"archive-list\"", "</body>");
            }
            return null;
        }

        if (title == null) {
            title = "Untitled";
        }

        String footer = extractElement("p", "class=\"post-footer\"", "<!-- End .post -->");
        String postID = null;
        if (footer != null) {
            try {
                Matcher matcher;
                // extract the post ID:
                matcher = this.postIdPattern.matcher(footer);
                if (matcher.find()) {
                    // For example, "postID=42" in the footer gives "42".
                    postID = matcher.group().substring("postID=".length());
                }
                matcher = this.postUrlPattern.matcher(footer);
                if (matcher.find()) {
                    // From here footer holds only the post URL when one matched; otherwise it
                    // keeps the footer HTML.
                    footer = matcher.group();
                }
                if (postID == null && footer != null) {
                    // Without a postID, the digits after '#' serve as the ID. For example,
                    // "...a.html#107" gives "107".
                    matcher = this.fragmentPattern.matcher(footer);
                    if (matcher.find()) {
                        postID = matcher.group().substring(1);
                    }
                }
            } catch (RuntimeException e) {
                // Footer parsing problems are printed, and the post is still returned with
                // whatever was found.
                e.printStackTrace();
            }
        }
        if (postID == null) {
            // Last resort: the URL, the raw footer HTML, or null when there was no footer.
            postID = footer;
        }

        Date date = null;
        if (dateText != null) {
            dateText = dateText.trim();
            // Expects text like "Monday, January 05, 2004". A new format is created per call
            // because SimpleDateFormat instances are not safe to share between threads.
            SimpleDateFormat dtFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);
            try {
                date = dtFormat.parse(dateText);
                this.lastDate = date;
            } catch (ParseException e) {
                // On a parse failure, date stays null and lastDate is left unchanged. Only a
                // missing header falls back to lastDate.
                e.printStackTrace();
            }
        } else {
            // When no date header precedes this post, it takes the previous post's date.
            date = this.lastDate;
        }

        if (title != null) {
            title = title.trim();
        }
        StoredBlogPost post = new StoredBlogPost(blog);
        post.content = text; // HTML content
        post.guid = postID;
        // Holds the footer HTML rather than a URL when postUrlPattern did not match.
        post.link = footer; // URL
        post.pubDate = date;
        post.title = title;
        return post;
    }

    /**
     * Return the index of the first occurrence of either character from the cursor on, reading
     * further chunks from the stream until one is found.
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

        // Otherwise, keep reading chunks and try again:
        while (true) {
            // Chunks are appended, not swapped in, so indices such as startPos in extractElement
            // stay valid. The loop ends only on a match or when readChunk throws at end of stream.
            text += readChunk();
            for (int i = cursor; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == char1 || ch == char2) {
                    return i;
                }
            }
        }
    }

    /**
     * Obtain the index of the first char that matches the given char. This function may hit the
     * disk if reading is required.
     */
    private int indexOfChar(char c) throws IOException {
        // Appends chunks until the character is found; end of stream surfaces as the IOException
        // from readChunk.
        int index = text.indexOf(c, cursor);
        while (index == -1) {
            text += readChunk();
            index = text.indexOf(c, cursor);
        }
        if (index == -1) {
            throw new RuntimeException("getNextCharPos(c): c = " + c + ", cursor = " + cursor + "S = *" + text + "*");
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
        return extractElement(tagName, startTag, stopTag, null);
    }

    /**
     * For `<h3 class="post-title">Hi</h3>` with startTag `class="post-title"`, the result is "Hi",
     * and the cursor ends just past the closing tag. End of stream yields null. globalStopperTag
     * is consulted only when stopTag is non-null.
     */
    private String extractElement(final String tagName, final String startTag, final String stopTag,
        final String globalStopperTag) throws IOException {
        try {
            StringBuffer extractText = new StringBuffer();
            String innerText = null;
            int depth = 0, startPos = -1, endPos = -1;
            int startTagPos = text.indexOf(startTag, cursor);
            if (stopTag != null) {
                int stopPos = text.indexOf(stopTag, cursor);
                // A stop marker with no start tag in view also ends the search, since the element
                // could only come after it.
                if (startTagPos == -1) {
                    if (stopPos >= 0) {
                        return null; // Premature termination
                    }
                } else {
                    if (stopPos >= 0 && stopPos < startTagPos) {
                        return null; // Premature termination
                    }
                }

                if (globalStopperTag != null) {
                    int globalStopperPos = text.indexOf(globalStopperTag, cursor);
                    if (startTagPos == -1) {
                        if (globalStopperPos >= 0) {
                            return null; // terminated by global stopped
                        }
                    } else {
                        if (globalStopperPos >= 0 && globalStopperPos < startTagPos) {
                            return null; // terminated by global stopped
                        }
                    }
                }
            }
            // Fresh chunks replace text and drop what was scanned. readChunk completes a tag cut
            // off at a chunk end, so markers inside one tag are not split between chunks.
            while (startTagPos == -1) {
                // Big read until we see the start tag or the global stopper

                // Try to look for the start tag for a little more:
                text = readChunk();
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

                    if (globalStopperTag != null) {
                        int globalStopperPos = text.indexOf(globalStopperTag, cursor);
                        if (startTagPos == -1) {
                            if (globalStopperPos >= 0) {
                                return null; // terminated by global stopped
                            }
                        } else {
                            if (globalStopperPos >= 0 && globalStopperPos < startTagPos) {
                                return null; // terminated by global stopped
                            }
                        }
                    }
                }
            }
            // startTag may be an attribute rather than the tag opening, so the search for '>'
            // starts just after where it matched.
            cursor = startTagPos + 1;

            // Skip to the end of the tag:
            int startPosFirstTag = text.indexOf('>', cursor);
            cursor = startPosFirstTag + 1;
            // Inner content starts right after the start tag's '>'. startPos stays valid because
            // from here on text is only appended to.
            startPos = cursor;
            while (true) {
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
                        // Start tags with the same name raise depth, so only the closing tag that
                        // balances the element ends it. endPos is the '<' of that closing tag.
                        if (depth == 0) {
                            endPos = nextTagPos; // stop extract
                        } else {
                            depth--; // ignore this tag for now
                        }
                    }
                } else { // starting tag
                    // The tag name runs up to the first space or '>', so "<div class=..." gives
                    // "div". Comments and other markup simply do not match.
                    int spacePos = indexOfEither(' ', '>');

                    String tagText = text.substring(cursor, spacePos).trim();
                    cursor = spacePos + 1;
                    if (tagName.equalsIgnoreCase(tagText)) {
                        depth++; // nested element with the same tag name
                    }
                }

                try {
                    if (startPos != -1 && endPos != -1) {
                        // An empty element yields "".
                        innerText = text.substring(startPos, endPos);
                        break; // all done
                    }
                } catch (RuntimeException e) {
                }
            }

            // Now innerXML is fine:
            extractText.append(innerText);
            return extractText.toString();
        } catch (EOFException e) {
            // End of the page ends the element with null; a real read error goes to the caller.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Read the next chunk. Return the text read in. 
     */
    private String readChunk() throws IOException {
        // Reads at most 1024 characters. End of stream is signalled by an EOFException whose text
        // is given only by toString; getMessage stays null.
        readCount = reader.read(buffer, 0, 1024);
        if (readCount == -1) {
            throw new EOFException() {

                public String toString() {
                    return "readChunk(): EOF reached.";
                }
            };
        }
        
        // Now, just scan backwards, check to see whether we can form a full tag
        int posLt = -1;
        int posGt = -1;
        // Scans backwards for the last '<' and '>' to see whether the chunk ends inside a tag.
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

        // True exactly when the last '<' has no '>' after it.
        if (posGt < posLt) {
            // We need to read a little more in:
            boolean found = false;
            // Completes the tag one character at a time, up to 10000 more. Running out of input
            // throws an IOException; a longer tag throws "Failed to close the tag!".
            for (int x = 0; x < 10000; x++) {
                int ch = reader.read();
                if (ch != -1) {
                    buffer[readCount] = (char) ch;
                    readCount++;
                    if (ch == '>') {
                        found = true;
                        break;
                    }
                } else {
                    throw new EOFException() {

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
        return new String(buffer, 0, readCount);
    }

    /**
     * Return an array of post URLs sorted alphabetically. The array to be returned may be
     * altered by the caller. Return {@code null} if no archive HTML content can be obtained.
     */
    public final String[] getPostUrls() {
        // Each call builds a new array from the archive list captured by nextPost, so the caller
        // may change it freely.
        if (this.archiveHtml == null) {
            return null; // not parsed yet or failed to parse it
        }

        ArrayList list = new ArrayList();
        Matcher m = this.postUrlPattern.matcher(this.archiveHtml);
        while (m.find()) {
            // Duplicate URLs in the archive list are kept.
            list.add(m.group());
        }

        if (list.size() == 0) {
            // An archive list without matching URLs gives null, never an empty array.
            return null; // can't find any?
        }

        String[] array = new String[list.size()];
        // The array is then sorted in plain String order.
        list.toArray(array);

        // sort:
        Arrays.sort(array);

        return array;
    }
}
