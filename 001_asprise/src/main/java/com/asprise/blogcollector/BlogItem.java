package com.asprise.blogcollector;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * MSN items build the link for each entry from the blog link and the guid.
 */
public final class BlogItem extends RssItem {

    public MsnChannel blog;

    public BlogItem(MsnChannel blog) {
        super(blog);
        this.blog = blog;
    }

    public BlogItem(MsnChannel blog, File file) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
        super(blog, file);
        this.blog = blog;
    }

    /** Uses the stored link if any, else builds one at runtime. */
    public final String getLink() {
        if(super.getLink() != null) return super.getLink();
        if(this.guid == null || this.blog == null) return null;
        StringBuffer sb = new StringBuffer(150);
        sb.append(blog.link);
        sb.append("Blog/cns!");
        sb.append(this.guid);
        sb.append(".entry");
        return sb.toString();
    }

}
