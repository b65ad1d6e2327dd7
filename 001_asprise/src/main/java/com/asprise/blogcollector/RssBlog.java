/*
 * Channel backed by an RSS 2.0 feed whose address is held in link. sync downloads the feed with
 * Commons HttpClient using the application's proxy settings, parses it with a DOM parser that
 * resolves no external entities or DTDs, and turns each /rss/channel/item into an RssItem keyed by
 * guid. New guids are saved and added; a guid already held either ends a quick sync at once or, in
 * a full sync, replaces the stored item. Errors inside the download-and-parse block are logged
 * rather than thrown, and the listener is then told the sync has finished.
 */
package com.asprise.blogcollector;

import com.asprise.util.net.ProxySetupPanel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * With normal RSS feed. Link internal - it is actually the URL for the RSS feed.
 * 
 *
 */
public final class RssBlog extends Channel {
    /**
     * Creates a channel.
     * 
     * @param url
     *            the URL of the RSS feed
     * @param blogManager
     */
    public RssBlog(String url, BlogCollection blogManager) {
        super(blogManager);
        // The URL form keeps the feed address in link and sets kind to "R"; the file form below
        // sets "B" instead.
        this.link = url;
        this.kind = "R";
    }
    
    /**
     * Creates Blog from a file.
     * @param file
     * @param blogManager
     */
    public RssBlog(File file, BlogCollection blogManager) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
        super(file, blogManager);
        // Assigned after the superclass constructor has finished, so this value replaces any kind
        // that constructor set.
        this.kind = "B";
    }

    
    public void sync(SyncListener listener, boolean quickSync) throws Exception { // synchronize with the remote link
        String url = this.link;
        HttpClient httpClient = new HttpClient();
        GetMethod method = new GetMethod(url);
        ProxySetupPanel.configureHttpClient(httpClient);
        try {
            int statusCode;
            Document document;
            byte[] responseBody;
            DocumentBuilderFactory documentBuilderFactory;
            DocumentBuilder documentBuilder;
            // Pattern for RFC 822 style RSS dates: abbreviated weekday, day, month name,
            // four-digit year, 24-hour time and zone; the US locale makes the English day and
            // month names parse whatever the default locale is.
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
            NodeList itemNodes;
            // Allows up to three automatic retries on recoverable I/O errors, but none once the
            // request has been fully sent.
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));

            statusCode = httpClient.executeMethod(method);
            // Any status other than 200 becomes an IOException, which the catch below logs, so the
            // listener still reports completion with no items changed.
            if (statusCode != HttpStatus.SC_OK) { throw new IOException("Failed to connect: " + method.getStatusLine()); }
            responseBody = method.getResponseBody();
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // the feed is remote content: do not resolve external entities
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.parse(new ByteArrayInputStream(responseBody));
            // Only items directly under an rss root are read, so a document with any other root
            // element yields no items.
            itemNodes = XPathAPI.selectNodeList(document, "/rss/channel/item");
            for (int i = 0; i < itemNodes.getLength(); i++) {
                Element itemElement = (Element) itemNodes.item(i);
                RssItem newItem = new RssItem(this);
                NodeList nodes = itemElement.getChildNodes();
                for (int j = 0; j < nodes.getLength(); j++) {
                    if (nodes.item(j) instanceof Element) {
                        Element element = (Element) nodes.item(j);
                        // Tag names are matched case-insensitively, and unknown child elements are
                        // ignored; each value is taken from the element's first child as text, the
                        // description from all its text and CDATA (it may be empty).
                        if (element.getTagName().equalsIgnoreCase("guid")) {
                            // guid, title, link and category each need a text node as their first
                            // child; an empty element or one that starts with a comment makes this
                            // line throw, and the outer catch then ends the whole sync at this
                            // item.
                            newItem.guid = ((Text) element.getFirstChild()).getData();
                        } else if (element.getTagName().equalsIgnoreCase("pubDate")) {
                            try {
                                // An unparseable date is logged and leaves pubDate as RssItem set
                                // it; the item is still stored.
                                newItem.pubDate = formatter.parse(((Text) element.getFirstChild()).getData());
                            } catch (ParseException e) {
                                ResourceLoader.LOG.warning("Date parse exception [rss]: " + element.getNodeValue());
                            }
                        } else if (element.getTagName().equalsIgnoreCase("title")) {
                            newItem.title = ((Text) element.getFirstChild()).getData();
                        } else if (element.getTagName().equalsIgnoreCase("description")) {
                            newItem.description = element.getTextContent();
                        } else if (element.getTagName().equalsIgnoreCase("link")) {
                            newItem.link = ((Text) element.getFirstChild()).getData();
                        } else if (element.getTagName().equalsIgnoreCase("category")) {
                            // addCategory is called once for every category element, so an item
                            // can carry several categories.
                            newItem.addCategory(((Text) element.getFirstChild()).getData());
                        }
                    }
                }

                // an item without a guid is known by its link (or title)
                if (newItem.guid == null) { newItem.guid = (newItem.link != null) ? newItem.link : newItem.title; }
                // check and save it
                RssItem oldItem = findItem(newItem.guid);
                if (oldItem == null) {
                    // A new item is saved before it joins the channel and before the listener
                    // hears about it.
                    newItem.save();
                    addItem(newItem);
                    if (listener != null) { listener.onItemAdded(newItem); }
                } else {
                    if (quickSync) {
                        if (listener != null) {
                            // Quick sync stops at the first guid already held, leaving the
                            // remaining items unread; the listener is notified here because the
                            // return skips the notification after the try, while the finally still
                            // releases the connection.
                            listener.onProgress(1, 1);
                            listener.onFinished(this);
                        }
                        return;
                    } else {
                        // Full sync replaces the stored item with the freshly parsed one and
                        // reports it through onItemAdded just like a new item.
                        items.remove(oldItem);
                        newItem.save();
                        addItem(newItem);
                        if (listener != null) { listener.onItemAdded(newItem); }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers see a normal completion, and items
            // handled before the failure stay saved and added.
            ResourceLoader.LOG.log(Level.SEVERE, "Exception during sync: ", e);
        } finally {
            // Releasing the connection runs on every exit from the try, including the quick-sync
            // return.
            method.releaseConnection();
        }
        if (listener != null) {
            listener.onProgress(1, 1);
            listener.onFinished(this);
        }
    }

}
