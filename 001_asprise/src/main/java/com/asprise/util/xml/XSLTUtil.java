package com.asprise.util.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;

import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.MimeConstants;

/**
 * XSL helpers: renders XSL-FO documents with Apache FOP.
 */
public class XSLTUtil {

    /**
     * Converts an FO document to a PDF file.
     * @param fo the FO document.
     * @param pdf the PDF file to write.
     * @param config the FOP configuration (fonts, page settings), or null for FOP's defaults.
     * @param userAgent the user agent holding the document's metadata; its factory renders.
     * @return the number of pages generated.
     */
    public static int convertsFO2PDF(Source fo, File pdf, InputStream config, FOUserAgent userAgent) throws Exception {
        if (config != null) {
            userAgent.getFactory().setUserConfig(new DefaultConfigurationBuilder().build(config));
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(pdf));
        try {
            Fop fop = userAgent.getFactory().newFop(MimeConstants.MIME_PDF, userAgent, out);
            TransformerFactory.newInstance().newTransformer().transform(fo, new SAXResult(fop.getDefaultHandler()));
            return fop.getResults().getPageCount();
        } finally {
            out.close();
        }
    }

}
