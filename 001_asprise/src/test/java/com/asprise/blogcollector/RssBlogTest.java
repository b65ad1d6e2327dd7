/*
 * Serves a fixed RSS feed from an in-process HTTP server on the loopback address and syncs RssBlog
 * and BlogspotChannel against it. A listener records each added item and each finish in the shared
 * events list, which the test clears between its two parts. A request for any path other than the
 * feed gets a 404 that still carries the feed bytes.
 */
package com.asprise.blogcollector;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Syncs against a feed served as written here (the blog-server stand-in writes every item whole). */
public class RssBlogTest {

    /**
     * Three items cover a missing guid, where the link is expected as the id, an empty description
     * element, and a CDATA section that follows a newline and spaces inside the description.
     */
    static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>T</title>"
        + "<item><title>No guid</title><link>http://example.org/a</link><description>a</description></item>"
        + "<item><title>Empty</title><guid>e</guid><description/></item>"
        + "<item><title>Cdata</title><guid>c</guid><description>\n  <![CDATA[<p>x</p>]]></description></item>"
        + "</channel></rss>";

    final List<String> events = new ArrayList<>();

    final SyncListener listener = new SyncListener() {
        public void onProgress(int elements, int progress) {
        }

        public void onItemAdded(RssItem item) {
            // Trimming drops the whitespace before the CDATA section; an empty description is
            // recorded as "e=".
            events.add(item.guid + "=" + item.description.trim());
        }

        public void onFinished(Channel channel) {
            events.add("finished");
        }
    };

    @Test
    public void itemsWithoutGuidOrPlainDescriptionAndAFailedFetch() throws Exception {
        System.clearProperty("http.proxyHost"); // straight to this server
        // Port 0 lets the system pick a free port, read back through getAddress when the base URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
            // Only /feed.rss answers 200. Every other path gets 404 with the same body, so a sync
            // that ignored the status would read the feed and add items.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/feed.rss") ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            new RssBlog(base + "/feed.rss", new BlogCollection()).sync(listener, false);
            // Items are added in feed order and onFinished comes last, once per sync.
            assertEquals("[http://example.org/a=a, e=, c=<p>x</p>, finished]", events.toString());

            // a page that is not there ends the sync as finished
            events.clear();
            new RssBlog(base + "/gone.rss", new BlogCollection()).sync(listener, false);
            // The same missing-page case must also end in onFinished for BlogspotChannel, with no
            // items added.
            new BlogspotChannel(base + "/gone", new BlogCollection()).sync(listener, false);
            assertEquals("[finished, finished]", events.toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
