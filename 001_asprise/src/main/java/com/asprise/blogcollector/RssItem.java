/*
 * Holds one feed entry and stores it as a small XML file with an item root, one file per entry in
 * the channel's cache directory. save picks the file name from the guid, writeTo serialises the
 * DOM that buildXml assembles, and load reads the same elements back. buildXml and load must
 * therefore agree on element names, the CDATA description and the shared date pattern. Subclasses
 * may override getLink to compute a link, and because buildXml calls getLink, the computed value
 * is the one stored.
 */
package com.asprise.blogcollector;

import com.asprise.util.crypt.BytesStringUtil;
import com.asprise.util.crypt.MessageDigestUtil;
import com.asprise.util.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class RssItem {

    public String title;
    public String link;
    public ArrayList categories;
    public String description;
    public String guid;
    public Date pubDate;
    public String content;

    /**
     * The owning channel supplies the cache directory and the item count that save checks.
     */
    public Channel channel;

    public RssItem(Channel channel) {
        this.channel = channel;
    }

    public RssItem(Channel channel, File file) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
        this.channel = channel;

        load(file);
    }

    public final void load(File itemFile) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // cached items carry no DOCTYPE, so refuse one (and any external entities)
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(itemFile);
        Element rootElement = doc.getDocumentElement();
        if(!rootElement.getTagName().equals("item")) {
            throw new RuntimeException("Invalid root element: " + rootElement);
        }

        NodeList rootChildNodes = rootElement.getChildNodes();
        // Only direct child elements are read; whitespace and other nodes are skipped. Each text
        // field takes the element's first child, so an empty title, link, category, guid or
        // pubDate element throws a NullPointerException, while an empty description is allowed.
        for (int i = 0; i < rootChildNodes.getLength(); i++) {
            Node n = rootChildNodes.item(i);
            if(!(n instanceof Element)) continue;
            Element e = (Element) n;
            if(e.getTagName().equals("title")) {
                this.title = ((Text) e.getFirstChild()).getData();
            }
            else if(e.getTagName().equals("link")) {
                this.link = ((Text) e.getFirstChild()).getData();
            }
            else if(e.getTagName().equals("description")) {
                if(e.getFirstChild() != null) this.description = ((CDATASection) e.getFirstChild()).getData();
            }
            else if(e.getTagName().equals("category")) {
                // addCategory drops repeated values, so duplicate category elements keep a single
                // entry.
                this.addCategory(((Text) e.getFirstChild()).getData());
            }
            else if(e.getTagName().equals("guid")) {
                this.guid = ((Text) e.getFirstChild()).getData();
            }
            else if(e.getTagName().equals("pubDate")) {
                String dateStr = ((Text) e.getFirstChild()).getData();
                // Locale.US makes the pattern expect English day and month names, the same pattern
                // getPubDateString writes. A string that fails to parse is printed and leaves
                // pubDate unchanged.
                SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
                try {
                    this.pubDate = df.parse(dateStr);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
        } // for
    }

    public final void save() throws NoSuchAlgorithmException, ParserConfigurationException, FactoryConfigurationError, TransformerFactoryConfigurationError, TransformerException, IOException {
        // When the channel holds more than 62 items, the description is replaced by a fixed notice
        // before writing, so the saved file does not carry the original description.
        if(channel.items.size() > 62) this.description = "<div><a href=\"http://vendor.example/bc\">[Content not downloaded. Lite version does not allow too many entries. Visit http://vendor.example/bc to upgrade it.]</a></div>";
        if(guid == null) throw new RuntimeException("GUID is empty. can not save!");
        String fileNameBase = guid;

        // Eliminate path separators from filenames
        if(fileNameBase.indexOf('/') != -1 || fileNameBase.indexOf('\\') != -1) {
            byte[] md5 = MessageDigestUtil.messageDigestWithMD5(guid.getBytes("utf-8"));
            fileNameBase = BytesStringUtil.getHexStringFromBytes(md5);
        }

        // Saving an item with the same guid again overwrites the same .bcmi file.
        File itemFile = new File(channel.ensureCacheDir(), fileNameBase + "." + "bcmi");
        writeToFile(itemFile);
    }

    private void writeToFile(File itemFile) throws ParserConfigurationException, FactoryConfigurationError, TransformerFactoryConfigurationError, TransformerException, IOException {
        FileOutputStream out = new FileOutputStream(itemFile);
        writeTo(out);
        out.close();
    }

    public final void writeTo(OutputStream out) throws ParserConfigurationException, FactoryConfigurationError, TransformerFactoryConfigurationError, TransformerException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // A null parent makes the item element the document root, which is the shape load
        // requires.
        buildXml(null, doc);

        // A default transformer copies the DOM unchanged to the stream. The stream is left open
        // for the caller to close.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.transform(new DOMSource(doc), new StreamResult(out));
    }

    public final void buildXml(Element parent, Document doc) {

        Element itemEle = doc.createElement("item");

        Element titleEle = doc.createElement("title");
        // A missing title is stored as "[Untitled]", so it reads back as that text rather than as
        // null.
        Text titleText = doc.createTextNode((title == null) ? "[Untitled]" : title);
        titleEle.appendChild(titleText);
        itemEle.appendChild(titleEle);

        if(getLink() != null) {
            Element linkEle = doc.createElement("link");
            Text linkText = doc.createTextNode(this.getLink());
            linkEle.appendChild(linkText);
            itemEle.appendChild(linkEle);
        }

        // getDescription falls back to content, so an item that has only content is stored with
        // that content as its description and reloads with description set.
        if(getDescription() != null) {
            Element descEle = doc.createElement("description");
            CDATASection descCdata = doc.createCDATASection(getDescription());
            descEle.appendChild(descCdata);
            itemEle.appendChild(descEle);
        }

        // Only the first category is written, so any further categories are lost after a save and
        // reload.
        if(getCategory() != null) {
            Element catEle = doc.createElement("category");
            Text catText = doc.createTextNode(getCategory());
            catEle.appendChild(catText);
            itemEle.appendChild(catEle);
        }

        // guid is always written; save has already rejected a null guid before reaching here.
        Element guidEle = doc.createElement("guid");
        Text guidText = doc.createTextNode(guid);
        guidEle.appendChild(guidText);
        itemEle.appendChild(guidEle);

        if(pubDate != null) {
            Element pubEle = doc.createElement("pubDate");
            Text pubText = doc.createTextNode(getPubDateString());
            pubEle.appendChild(pubText);
            itemEle.appendChild(pubEle);
        }

        if(parent != null) {
            parent.appendChild(itemEle);
        } else {
            doc.appendChild(itemEle);
        }
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ITEM: [" + guid + "]\n");
        sb.append("TITLE: " + title + "\n");
        sb.append("PUBDATE: " + pubDate + "\n");
        if(description != null) {
            // The full length is printed in brackets, then the text is cut to its first 100 chars
            // with " ..." appended.
            sb.append("DESCRIPTION: [" + description.length() + "]");
            sb.append((description.length() > 100) ? (description.substring(0, 100) + " ...") : description);sb.append("\n");
        }
        if(content != null) {
            sb.append("CONTENT: [" + content.length() + "]");
            sb.append((content.length() > 100) ? (content.substring(0, 100) + " ...") : content);sb.append("\n");
        }
        sb.append("LINK: " + getLink() + "\n");
        sb.append("GUID: " + guid + "\n");
        return sb.toString();
    }

    public final String getCategory() {
        // Returns the first category added, or null when there is none.
        if(categories == null || categories.size() == 0) return null;
        return (String) categories.get(0);
    }
    public final boolean addCategory(String cat) {
        if(categories == null) categories = new ArrayList();
        if(categories.indexOf(cat) >= 0) return false;
        categories.add(cat);
        return true;
    }
    public final String getDescription() {
        if(description == null) return content;
        return description;
    }

    /**
     * Override this function to provide a virtual link (e.g. by channelId + itemGuid)
     */
    public String getLink() {
        return link;
    }

    public final String getPubDateString() {
        if(pubDate == null) return null;
        // A new formatter is created per call, so no formatter state is shared between calls. The
        // output uses the same pattern that load parses.
        SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
        return df.format(pubDate);
    }

    public final String getEscapedTitle() {
        return XMLUtil.escapeXMLChars(this.title);
    }

}
