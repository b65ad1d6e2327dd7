/*
 * Fetches a blog's archive month by month, from the current month back to a fixed start month, and
 * merges the entries into this channel. sync first counts that range for progress reporting, then
 * walks it newest first. For each month it builds a query URL with buildUrl, reads entries with
 * EntryReader, and saves each one and adds it through addItem. A month that fails is logged and
 * the walk continues. toMembersUrl normalises a pasted profile address to its members root.
 */
package com.asprise.blogcollector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.xml.sax.SAXException;

public final class MsnChannel extends Channel {

	public MsnChannel(String url, BlogCollection model) {
		super(model);
		this.link = url;
		this.kind = "M";
	}
	
	public MsnChannel(File f, BlogCollection model) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		super(f, model);
		this.kind = "M";
	}
	
   private String buildUrl(int year, int month) {
   	StringBuffer buf = new StringBuffer(128);
   	buf.append(this.link);
		// Year and month go into a URL-encoded query value: 2006 and 3 give
		// "ayear%3d2006%26amonth%3d3", which decodes to ayear=2006&amonth=3. The month is 1-based
		// and not zero-padded.
		buf.append("?partqs=ayear%3d").append(year).append("%26amonth%3d").append(month).append("&_c01_blogpart=blogmgmt&_c=blogpart&mkt=en-us");
		return buf.toString();
   }
	
   public final void sync(SyncListener syncListener, boolean quickSync) throws Exception {
       Calendar calendar = new GregorianCalendar();

       // count months        
       int monthCount = 0;
       GregorianCalendar start = new GregorianCalendar(2005, Calendar.APRIL, 1);
       // The current month counts. Because the calendar keeps today's day, on the 15th the last
       // step lands on the 15th of the start month, which is not before the 1st, so the start
       // month is counted too.
       while( !calendar.before(start) ) {
           monthCount++;
           calendar.add( Calendar.MONTH, -1 );
       }

       // fire up sync
       calendar = new GregorianCalendar();
       int syncCount = 0;
       while( !calendar.before(start) ) {
           int year = calendar.get( Calendar.YEAR );
           // Calendar.MONTH is 0-based; adding 1 gives the 1 to 12 that buildUrl embeds.
           int month = calendar.get( Calendar.MONTH ) + 1;
           String url = this.buildUrl(year, month);

           HttpClient client = new HttpClient();
           com.asprise.util.net.ProxySetupPanel.configureHttpClient(client);
           GetMethod getRequest = new GetMethod(url);
           try {
           	// allow 3 retries
           	getRequest.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));

           	client.executeMethod(getRequest);
           	
           	InputStream is = getRequest.getResponseBodyAsStream();
           	EntryReader entryReader = new EntryReader(this, is, year, month);

					BlogItem msnItem = null;
					while( (msnItem=entryReader.nextEntry())!=null ) {
					    RssItem existingItem = this.findItem(msnItem.guid);
					    if(existingItem==null) {
							msnItem.save();
							this.addItem(msnItem);
							// Fire event
							if(syncListener!=null) {
								syncListener.onItemAdded(msnItem);
							}
					    } else {
							// With quickSync, the first entry that is already known ends the sync at
							// once and reports it as finished.
							if(quickSync) {
								if(syncListener!=null) {
									syncListener.onProgress(1, 1);
									syncListener.onFinished(this);
								}
								return;
							}
							// Without quickSync a known entry is replaced: the old object is
							// removed from items before addItem adds the new one.
							this.items.remove(existingItem);
							msnItem.save();
							this.addItem(msnItem);
							// Fire event
							if(syncListener!=null) {
								syncListener.onItemAdded(msnItem);
							}
					    }
					}
            } catch (Exception e) {
                // log the failure
                ResourceLoader.LOG.log(Level.SEVERE, "Exception during sync: ", e);
            } finally {
                getRequest.releaseConnection();
            }

            // Counted even when the month failed, so progress still reaches monthCount.
            syncCount++;
           	if(syncListener!=null) {
           		// Passes monthCount and then syncCount; the final call below reports (1, 1) as
           		// complete.
           		syncListener.onProgress(monthCount, syncCount);
           	}
           calendar.add( Calendar.MONTH, -1 );          
       }        
		if(syncListener!=null) {
			syncListener.onProgress(1, 1);
			syncListener.onFinished(this);
		}
   } 

   /**
    * Example: the fixed prefix followed by "someone/feed" returns the prefix plus "someone/".
    * Input that does not start with the prefix, or has nothing after it, returns null.
    */
   public static String toMembersUrl(String url) {
   	String trimmed = url.trim();
   	String head = "http://spaces.msn.com/members/";
   	if(!trimmed.startsWith(head)) return null;
   	
   	String middle = trimmed.substring(head.length()).trim();
   	if(middle.length()==0) return null;   	
   	int n = middle.indexOf('/');
   	String msnId = n==-1?middle:middle.substring(0, n);
   	return head + msnId + "/";
   }
   
}
