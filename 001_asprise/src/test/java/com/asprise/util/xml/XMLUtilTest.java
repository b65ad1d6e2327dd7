package com.asprise.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XMLUtilTest {
    @Test
    public void escapesTheFiveSpecialCharactersAndKeepsNull() {
        assertEquals("R&amp;D &lt;b&gt; &quot;x&quot; &apos;y&apos; caf\u00e9",
                XMLUtil.escapeXMLChars("R&D <b> \"x\" 'y' caf\u00e9"));
        assertNull(XMLUtil.escapeXMLChars(null));
    }
}
