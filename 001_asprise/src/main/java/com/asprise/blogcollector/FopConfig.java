/*
 * Produces the Apache FOP configuration as a stream for PDF rendering, building the XML text once
 * and reusing it from a static field. The config sets 72 dpi resolution, an 8.26 by 11 inch
 * default page and flate compression for PDF output. It also registers a SimHei font whose metrics
 * and TrueType files are read from a fonts directory relative to the working directory.
 * HtmlToFoConverter wraps CJK text in that same family name, so the two must match.
 */
package com.asprise.blogcollector;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.logging.Level;

/**
 * Manages the construction of the FOP configuration
 */
public final class FopConfig {

    // cached config, built once
    private static String configCache = null;

    /**
     * Opens the configuration as a stream.
     */
    public static InputStream openStream() {
        try {
            // Each call returns a fresh stream over the UTF-8 bytes of the cached string, so
            // callers can read and close it independently.
            return new ByteArrayInputStream(buildConfig().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ResourceLoader.LOG.log(Level.SEVERE, "error", e);
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run. It rethrows as an unchecked exception with no message.
            throw new RuntimeException();
        }
    }

    private static String buildConfig() {
        // Later calls return the cached text, so the font file locations are resolved only once,
        // on the first call.
        if(configCache != null) return configCache;

        // Build the config using StringBuffer
        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\"?>");
        sb.append("<fop version=\"1.0\">");
        sb.append("<base>.</base>");
        sb.append("<resolution>72</resolution>");
        sb.append("<default-page-settings height=\"11in\" width=\"8.26in\"/>");
        sb.append("<renderers>");
        sb.append("<renderer mime=\"application/pdf\">");
        sb.append("<filterList>");
        sb.append("<value>flate</value>");
        sb.append("</filterList>");
        sb.append("<fonts>");
        File simhei_xml_file = new File("fonts/simhei.xml");
        File simhei_ttf_file = new File("fonts/simhei.ttf");

        try {
            // toURL turns the relative path into an absolute file: URL based on the current
            // working directory. The files do not have to exist at this point.
            String simhei_xml = simhei_xml_file.toURL().toString();
            String simhei_ttf = simhei_ttf_file.toURL().toString();

            sb.append("<font metrics-url=\"" + simhei_xml + "\" kerning=\"yes\" embed-url=\"" + simhei_ttf + "\">");
            sb.append("<font-triplet name=\"SimHei\" style=\"normal\" weight=\"normal\"/>");
            sb.append("</font>");

        } catch (MalformedURLException e) {
            e.printStackTrace();
            ResourceLoader.LOG.log(Level.SEVERE, "error", e);
        }

        sb.append("</fonts>");
        sb.append("<xmlHandler mime=\"text/svg+xml\"></xmlHandler>");
        sb.append("</renderer>");
        sb.append("</renderers>");
        sb.append("</fop>");

        configCache = sb.toString();

        return configCache;
    }

}
