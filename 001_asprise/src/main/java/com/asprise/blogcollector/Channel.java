/*
 * Base type for a blog source: it holds channel metadata and an item list with a guid index, and
 * it stores itself as a small RSS 2.0 document. A channel is either new, with a random sourceId
 * from the model, or read back from a .bcm file by parseFeed. parseFeed recovers sourceId from the
 * generator text that write emits after '$'. Item files (.bcmi) live under model.ds/sourceId.
 * loadItems rebuilds them with the item class that matches the subclass, and addItem keeps the
 * list, the index, the table listeners and the model in step. Subclasses supply sync.
 */
package com.asprise.blogcollector;

import com.asprise.util.io.FileTraverser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public abstract class Channel {
   
	public String title, link, description;

	/* --cache: key=guid, value=RssItem object */
	public ArrayList /*<RssItem>*/ items = new ArrayList();
	/**
	 * guid-to-item index used by findItem. Only addItem writes to it, and only for items with a
	 * non-null guid; loadItems clears items but leaves this table as it is.
	 */
	public Hashtable itemsByKey = new Hashtable();
	
	// Full Path: model.root/sourceId(-kind).bcm
	// Cached path: model.ds/sourceId/*.bcmi
	public String	  sourceId;				// id / random file name
	public BlogCollection model;			// parent
	public ArrayList  listeners;			// table model's listeners
	public String 	  kind;					// source type (e.g. M, B)
	public File		  file;					// file abstract pointer

	public Channel(BlogCollection model) {
		this.model = model;
		// sourceId names both the .bcm metadata file and the item cache directory.
		this.sourceId = model.randomFileName();
	}
	
	public Channel(File f, BlogCollection model) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		this.model = model;
		// parseFeed sets title, link, description and sourceId; file is assigned only after
		// parsing succeeds.
		parseFeed(f);
		this.file = f;		
	}
	
	public abstract void sync(SyncListener syncListener, boolean quickSync) throws Exception;

	/**
	 * Returns null for an unknown guid; items added without a guid can never be found here.
	 */
	public final RssItem findItem(String guid) {
		return (RssItem) itemsByKey.get(guid);
	}

	public final void sortItems() {
		if(items==null || items.size()==0) return;
		// Order: newest pubDate first, undated items last, ties broken by ascending title.
		// Example: items dated Jan 2 and Jan 1 give a positive date comparison, and negating it
		// puts Jan 2 first.
		Comparator comparator = new Comparator() {
			public final boolean equals(Object obj) {	
				return (this == obj);	
			}
			public final int compare(Object o1, Object o2) {
				RssItem item1 = (RssItem) o1;
				RssItem item2 = (RssItem) o2;
				// Two undated items compare by title alone, so title must be non-null for them.
				if(item1.pubDate==null) {
					if(item2.pubDate==null) {
						// compare by title
						return item1.title.compareTo(item2.title);
					} else {
						// null is small
						return 1;
					}
				} else {
					if(item2.pubDate==null) {
						// null is small
						return -1;
					} else {
						// compare by date
						int cmpResult = item1.pubDate.compareTo(item2.pubDate);
						if(cmpResult==0) {
							// compare by title
							cmpResult = item1.title.compareTo(item2.title);
							return cmpResult;
						} else {
							// reverse
							return -1 * cmpResult; 
						}
					}
				}
			}
		};
		Collections.sort(items, comparator);
	}

	public final void loadItems() {
		this.items.clear();
		File iDir = new File(model.ds, this.sourceId);
		// Without a cache directory the channel simply stays empty.
		if(!iDir.exists() || !iDir.isDirectory()) {
			return;
		}
		
		FileTraverser ft = new FileTraverser(iDir);
		File[] iFiles = ft.findFilesWithExtension("bcmi", false);
		for(int i=0; i<iFiles.length; i++) {
			try {
				// The subclass is tested in this order: MsnChannel, BlogspotChannel, RssBlog. Any
				// other subclass throws, which the catch treats like an unreadable file: it skips
				// that file and continues.
				if(this instanceof MsnChannel) {
					this.addItem(new BlogItem((MsnChannel) this, iFiles[i]));
				} else if(this instanceof BlogspotChannel) {
					this.addItem(new StoredBlogPost((BlogspotChannel) this, iFiles[i]));
				} else if(this instanceof RssBlog) {
					this.addItem(new RssItem(this, iFiles[i]));
				} else {
					throw new RuntimeException();
				}
			} catch (Exception e) {
				// One bad item file only prints a stack trace; the remaining files still load.
				e.printStackTrace();
			};
		}
	}

	/**
	 * Creates model.ds/sourceId on first use and returns that path whether or not it already
	 * existed.
	 */
	public final File ensureCacheDir() {
		File dir = new File(model.ds, this.sourceId);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * Writes the channel's meta info to its local file
	 */
   public final void saveToFile() throws FileNotFoundException, ParserConfigurationException, FactoryConfigurationError, TransformerException {
		// Example: sourceId "abc" with kind "B" gives "abc-B.bcm" under model.root; a null kind
		// gives "abc.bcm". this.file is replaced on every save.
		this.file = new File(model.root, this.sourceId + (this.kind==null?"":"-" + this.kind) + "." + "bcm");
		FileOutputStream os = new FileOutputStream(this.file);
		try {
			// false writes only channel metadata; items are stored separately as .bcmi files.
			write(os, false);
		} finally {
			try {
				os.close();
			} catch (IOException e) {
				// nothing more to do when closing fails
			}
		}
   }

   private void parseFeed(File f) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
       DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
       // saved feeds carry no DTD; refuse one to keep external entities out
       factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
       DocumentBuilder builder = factory.newDocumentBuilder();
       Document doc = builder.parse(f);

       Element root = doc.getDocumentElement();
       // The root must be rss, and every element child of it must be channel; anything else
       // throws.
       if(!root.getTagName().equals("rss")) {
           throw new RuntimeException("Invalid root element: " + root);
       }
       NodeList nodes = root.getChildNodes();
       for(int i=0; i < nodes.getLength(); i++) {
           Node node = nodes.item(i);
           if(!(node instanceof Element)) continue;
           Element e = (Element) node;                

           if(!e.getTagName().equals("channel")) {
               throw new RuntimeException("Invalid element: " + e);
           } else {
               NodeList nodes2 = e.getChildNodes();
               for(int j=0; j<nodes2.getLength(); j++) {
                   Node node2 = nodes2.item(j);
                   if(!(node2 instanceof Element)) continue;
                   Element e2 = (Element) node2;                	   
                   if(e2.getTagName().equals("title")) {
                       this.title = ((Text)e2.getFirstChild()).getData();
                   } else if(e2.getTagName().equals("link")) {
                   	this.link = ((Text)e2.getFirstChild()).getData();
                   } else if(e2.getTagName().equals("description")) {
                   	this.description = ((Text)e2.getFirstChild()).getData();
                   } else if(e2.getTagName().equals("generator")) {
                   	String txt = ((Text)e2.getFirstChild()).getData();
					// Example: generator text "BlogCollector [Lite] 1.1$abc" gives sourceId "abc";
					// text without '$' throws.
					int dollarSignPos = txt.indexOf('$');
					if(dollarSignPos == -1) {
						throw new RuntimeException("No id info found: " + txt);
					}
					this.sourceId = txt.substring(dollarSignPos+1);
                   }
                   
               }
           }
       }
       // A file with no generator element leaves sourceId null, so loading fails here.
       if(this.sourceId==null) {
       	throw new RuntimeException("No id info found!");
       }
   }

	public final void write(OutputStream os, boolean writeFullInfo) throws ParserConfigurationException, FactoryConfigurationError, TransformerException {
		DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docBuildFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();

		Element root = doc.createElement("rss");
		root.setAttribute("version", "2.0");

		Element channel = doc.createElement("channel");
		{
			Element tmp = doc.createElement("title");
			// Null fields become defaults, so each channel child written here has text that
			// parseFeed can read back.
			tmp.appendChild(doc.createTextNode(title==null?"Untitled":title));
			channel.appendChild(tmp);
	        
			tmp = doc.createElement("link");
			tmp.appendChild(doc.createTextNode(link==null?"http://blogcollector.example/bc":link));
			channel.appendChild(tmp);

	        tmp = doc.createElement("description");
			tmp.appendChild(doc.createTextNode(description==null?"Generated by Blog Collector, http://blogcollector.example/bc":description));
			channel.appendChild(tmp);

			// the generator text carries the source id after '$'
			tmp = doc.createElement("generator");
			tmp.appendChild(doc.createTextNode("BlogCollector [Lite] 1.1$" + this.sourceId));
			channel.appendChild(tmp);
		}
		root.appendChild(channel);
		doc.appendChild(root);

		// add rss items
		if(writeFullInfo) {
			for(int i=0; i<this.items.size(); i++) {
				RssItem item = (RssItem) items.get(i);
				item.buildXml(channel, doc);
			}
		}

		// The transformer is created with default output settings and writes the DOM to os; the
		// caller opens and closes os.
		Transformer tf = TransformerFactory.newInstance().newTransformer();
		tf.transform(new DOMSource(doc), new StreamResult(os));
	}

	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CHANNEL: " + this.title).append("\n");
		buf.append("ITEM COUNT: " + this.items.size());
		return buf.toString();
	}

	public final boolean addListener(ItemTableModel newListener) {
		if(this.listeners==null) {
			this.listeners = new ArrayList();
		}
		// A listener already present (by equals) is not added again, and the method returns false.
		if(listeners.indexOf(newListener)>=0) return false;
		this.listeners.add(newListener);
		return true;
	}

	public final void addItem(RssItem item) {
		// The item is appended even if one with the same guid exists; sync callers remove the old
		// item first.
		this.items.add(item);
		if(item.guid!=null) {
			this.itemsByKey.put(item.guid, item);
		}
		
		// notify all listeners
		for(int i=0; this.listeners!=null && i<this.listeners.size(); i++) {
			ItemTableModel listener = (ItemTableModel) listeners.get(i);
			listener.fireRowUpdated(item);
		}

		// Update main model
		model.updateItem(this);
	}

}
