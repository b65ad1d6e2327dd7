/*
 * Saves 64 items of one RssBlog to its cache folder and reads two of them back from their files to
 * check where the Lite cap replaces the description.
 */
package com.asprise.blogcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class RssItemTest {

    /** The Lite version stores the description of at most 63 items; later ones get the notice. */
    @Test
    public void liteVersionStoresTheUpgradeNoticePast62Items() throws Exception {
        RssBlog blog = new RssBlog("http://feeds.example.org/lite.rss", new BlogCollection());
        RssItem item = null;
        // The guids run from lite-0 to lite-63. Each item is saved before it is added, so item 63
        // is saved while 63 items are already held.
        for (int i = 0; i <= 63; i++) {
            item = new RssItem(blog);
            item.guid = "lite-" + i;
            item.description = "<p>" + i + "</p>";
            item.save();
            blog.addItem(item);
        }
        File dir = blog.ensureCacheDir();
        // An item reads back from the file named by its guid plus .bcmi in the blog's cache
        // folder; item 62 keeps its own description.
        assertEquals("<p>62</p>", new RssItem(blog, new File(dir, "lite-62.bcmi")).description);
        String notice = new RssItem(blog, new File(dir, "lite-63.bcmi")).description;
        assertTrue(notice, notice.contains("Lite version does not allow too many entries"));
    }
}
