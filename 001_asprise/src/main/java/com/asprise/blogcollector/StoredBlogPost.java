/*
 * An RssItem subtype bound to a BlogspotChannel, created either empty or from a file; both
 * constructors only pass their arguments to RssItem.
 */
package com.asprise.blogcollector;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class StoredBlogPost extends RssItem {

	public StoredBlogPost(BlogspotChannel channel) {
		super(channel);
	}

	public StoredBlogPost(BlogspotChannel channel, File file) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		super(channel, file);
	}
	
}
