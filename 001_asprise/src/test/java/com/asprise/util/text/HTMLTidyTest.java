package com.asprise.util.text;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class HTMLTidyTest {
    @Test
    public void brokenHtmlBecomesWellFormedXhtmlWithBodyAndNumericEntities() throws Exception {
        String xhtml = HTMLTidy.tidy("<p>caf\u00e9&nbsp;<b>bold<br>end", new PrintWriter(new StringWriter()));
        assertTrue(xhtml, xhtml.contains("<body>") && xhtml.contains("&#160;") && xhtml.contains("caf\u00e9"));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // throws when the result is not well-formed
        factory.newDocumentBuilder().parse(new InputSource(new java.io.StringReader(xhtml)));
    }
}
