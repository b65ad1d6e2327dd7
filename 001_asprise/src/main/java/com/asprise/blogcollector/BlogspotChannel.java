/*
 * Crawls a blog site over HTTP and merges its posts into this channel's item cache. sync starts
 * from the channel link, reads posts from each page with PostReader, saves each new or changed
 * post and passes it to addItem. It then pushes the post URLs found on the first page onto the
 * front of a work queue, so they are fetched next. A page that fails is logged and skipped, and
 * the crawl goes on. extractBlogspotUrl reduces a pasted address to its site root.
 */
package com.asprise.blogcollector;

import com.asprise.util.net.ProxySetupPanel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.xml.sax.SAXException;

public final class BlogspotChannel extends Channel {

   public BlogspotChannel(File f, BlogCollection model) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
   	super(f, model);
		this.kind = "B";
	}

	public BlogspotChannel(String url, BlogCollection model) {
		super(model);
		this.link = url;
		this.kind = "B";
	}

	public final void sync(SyncListener syncListener, boolean quickSync) throws Exception {
		// Work queue of page URLs, taken from the front; links pushed at index 0 are visited
		// before anything queued earlier.
		ArrayList urlQueue = new ArrayList();
		urlQueue.add(this.link);

		// isLinkToMainPage lets only the first fetched page add links. skipKnownPosts starts true,
		// so under quickSync known posts on the early pages are passed over.
		boolean isLinkToMainPage = true, skipKnownPosts = true;
		while(  urlQueue.size()>0 ) {
			String url = (String) urlQueue.remove(0);   	

			// Each URL gets a fresh client with the current proxy settings applied.
			HttpClient client = new HttpClient();
			GetMethod getRequest = new GetMethod(url);
			ProxySetupPanel.configureHttpClient(client);
			try {
				// allow 3 retries
				getRequest.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));

				int responseCode = client.executeMethod(getRequest);
				// A non-200 status throws; the catch below logs it and the loop moves on to the
				// next queued URL.
				if(responseCode!=HttpStatus.SC_OK) {
					throw new IOException("Failed to connect: " + getRequest.getStatusLine());
				}

				InputStream is = getRequest.getResponseBodyAsStream();

				PostReader pageReader = new PostReader(this, is);

				StoredBlogPost blogPost = null;
				while( (blogPost=pageReader.nextPost())!=null ) {
					RssItem existingItem = this.findItem(blogPost.guid);
					if(existingItem==null) {
						blogPost.save();

						this.addItem(blogPost);

						// Fire event
						if(syncListener!=null) {
							syncListener.onItemAdded(blogPost);
						}
					} else {
						if(quickSync) {
							// With quickSync, known posts are skipped until a page whose URL
							// contains "archive" has been processed. After that, the next known
							// post ends the sync.
							if(skipKnownPosts) continue;
							
							if(syncListener!=null) {
								syncListener.onProgress(1, 1);
								syncListener.onFinished(this);
							}
							return;
						}
						// Without quickSync a known post is replaced. The old object leaves items
						// before the new one is added, so the list keeps one entry per guid, and
						// addItem overwrites the guid index entry.
						this.items.remove(existingItem);
						blogPost.save();
						this.addItem(blogPost);

						// Fire event
						if(syncListener!=null) {
							syncListener.onItemAdded(blogPost);
						}
					}
				}

				if(isLinkToMainPage) {
					String[] links = pageReader.getPostUrls();
					for(int i=0; links!=null && i<links.length; i++) {
						// Inserting each link at index 0 reverses their order: links [a, b, c]
						// leave the queue as c, b, a.
						urlQueue.add(0, links[i]);
					}
					isLinkToMainPage = false;
				}
			} catch (Exception e) {
				// log the failure
				ResourceLoader.LOG.log(Level.SEVERE, "Exception during sync: ", e);
			} finally {
				getRequest.releaseConnection();
			}
			// Set after every page, failed or not. indexOf > 0 needs "archive" past the first
			// character; such a page lets the next page's first known post end a quick sync.
			skipKnownPosts = (url.indexOf("archive")>0)?false:true;
		}        
		if(syncListener!=null) {
			syncListener.onProgress(1, 1);
			syncListener.onFinished(this);
		}
	} 
   
   /**
    * Trims and lower-cases the hint, then keeps only the scheme-and-host prefix matched at its
    * start and drops any path. Returns null when the start does not match, including for https.
    */
   public static String extractBlogspotUrl(String hint) {
	   String sigPattern = "^http://[\\w-_]*\\.blogspot\\.com";
	   Pattern p = Pattern.compile(sigPattern);
	   Matcher m = p.matcher(hint.trim().toLowerCase());
	   boolean foundSig = m.find();
	   if(!foundSig) return null;
	   return m.group();
   }
   
}
