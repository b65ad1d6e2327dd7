/*
 * Feeds hand-written month pages to EntryReader and collects every entry it yields until nextEntry
 * returns null. It checks that message text longer than one read chunk comes through whole, and
 * that an entry with no title does not take the title of the entry after it.
 */
package com.asprise.blogcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** MSN Spaces month pages as EntryReader reads them, a chunk of 1024 characters at a time. */
public class EntryReaderTest {

    /**
     * Encodes the page as UTF-8 and builds the reader over a channel on an empty collection, so
     * each page is read in isolation; the list keeps the order the entries are read in.
     */
    static List<BlogItem> entries(String page) throws Exception {
        MsnChannel blog = new MsnChannel("http://spaces.msn.com/members/alice/", new BlogCollection());
        EntryReader reader = new EntryReader(blog, new ByteArrayInputStream(page.getBytes("UTF-8")), 2005, 12);
        List<BlogItem> list = new ArrayList<>();
        for (BlogItem item; (item = reader.nextEntry()) != null;) list.add(item);
        return list;
    }

    @Test
    public void longTextAndAMissingTitleAtAChunkEnd() throws Exception {
        // The 3000 characters span more than two 1024-character chunks, so the content must be
        // joined across chunk ends to equal longText.
        String longText = "x".repeat(3000);
        List<BlogItem> list = entries("<div id='entrycns!L'><span id='subjcns!L'>Long</span><td id='msgcns!L'>" + longText + "</td>");
        assertEquals(1, list.size());
        assertTrue(longText.equals(list.get(0).content));

        // entry A has no title; the next chunk starts with entry B, whose title is not A's
        String a = "<div id='entrycns!A'><span id='LastMDatecns!A'>01/12/2005</span><td id='msgcns!A'>";
        // The string a plus the filler is exactly 1100 characters, so A's message runs past the
        // 1024th character, and A's end tag and entry B are read in the second chunk.
        list = entries(a + "y".repeat(1100 - a.length()) + "</td>\n<div id='entrycns!B'><span id='LastMDatecns!B'>02/12/2005</span>"
            + "<span id='subjcns!B'>Bee</span><td id='msgcns!B'>bee</td>");
        assertEquals(2, list.size());
        assertEquals(null, list.get(0).title);
        assertEquals("B", list.get(1).guid);
        // B's title must come from its own subject span, not be left over for A.
        assertEquals("Bee", list.get(1).title);
        assertEquals("bee", list.get(1).content);
    }
}
