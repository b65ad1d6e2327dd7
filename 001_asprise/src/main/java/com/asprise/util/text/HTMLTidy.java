package com.asprise.util.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.w3c.tidy.Tidy;

/**
 * Cleans up HTML fragments with JTidy.
 */
public class HTMLTidy {

	/**
	 * Turns (possibly broken) HTML into well-formed XHTML: a whole document with a body, entities
	 * written as numeric references, UTF-8 in and out.
	 * 
	 * @param html
	 * @param errors
	 *            where JTidy reports the problems it found.
	 * @return the XHTML document.
	 */
	public static String tidy(String html, PrintWriter errors) {
		Tidy tidy = new Tidy();
		tidy.setXHTML(true);
		tidy.setNumEntities(true);
		tidy.setInputEncoding("UTF-8");
		tidy.setOutputEncoding("UTF-8");
		tidy.setQuiet(true);
		tidy.setShowWarnings(false);
		tidy.setTidyMark(false);
		tidy.setForceOutput(true);
		tidy.setErrout(errors);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tidy.parse(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), out);
		errors.flush();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
