/*
 * Stand-in for the blog servers the blog collector reads (MSN Spaces, Blogspot and any RSS feed
 * site), which can't be had here. A local HTTP server on 127.0.0.1 that is also an HTTP proxy: a
 * client whose proxy is set to it sends absolute URLs, and the host name picks the kind of page.
 * Every page is generated per request from one plain RSS 2.0 file per blog, NAME.rss or NAME.xml:
 *   http://spaces.msn.com/members/NAME/[?partqs=ayear%3dY%26amonth%3dM...]  MSN Spaces pages
 *   http://NAME.blogspot.com/[YYYY_MM_01_archive.html]                       Blogspot pages
 *   any other URL whose last path part is NAME[.rss|.xml]                    the RSS feed
 *
 * Usage: java stubs.blogserver.BlogServer PORT FILE_OR_FOLDER...   (PORT 0: a free port)
 */
package stubs.blogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BlogServer {
    static final String MSN = "http://spaces.msn.com/members/";
    /**
     * The main pages show at most this many of the newest posts, a fixed number, while Blogger
     * lets each blog owner choose how many posts the main page shows.
     */
    static final int MAIN_PAGE_POSTS = 10;

    final File[] sources;
    final HttpServer server;

    public BlogServer(int port, File... sources) throws IOException {
        this.sources = sources;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        File[] sources = new File[args.length - 1];
        for (int i = 1; i < args.length; i++) sources[i - 1] = new File(args[i]);
        BlogServer s = new BlogServer(Integer.parseInt(args[0]), sources);
        s.start();
        System.out.println("Blog server and proxy on 127.0.0.1:" + s.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** One blog: the channel of an RSS file, items newest first. */
    static class Blog {
        String name, title, link, description;
        List<Item> items = new ArrayList<>();
    }

    static class Item {
        String title, link, description, guid, category;
        Date date;
        /** Numeric post id, stable for the item's guid. */
        String id() {
            return Long.toString(guid.hashCode() & 0xffffffffL);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        host = host.toLowerCase(Locale.ROOT);
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        String page = null;
        String type = "text/html; charset=utf-8";
        try {
            if (host.equals("spaces.msn.com") && path.startsWith("/members/")) {
                String name = path.substring(9).split("/")[0];
                Blog blog = find(name);
                if (blog != null) page = msnPage(blog, ex.getRequestURI().getRawQuery());
            } else if (host.endsWith(".blogspot.com")) {
                Blog blog = find(host.substring(0, host.length() - ".blogspot.com".length()));
                if (blog != null && path.equals("/")) {
                    page = blogspotPage(blog, null);
                } else if (blog != null && path.matches("/\\d{4}_\\d\\d_01_archive\\.html")) {
                    page = blogspotPage(blog, path.substring(1, 8).replace('_', '-'));
                }
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.(rss|xml)$", "");
                Blog blog = find(name);
                if (blog != null) {
                    page = rss(blog);
                    type = "text/xml; charset=utf-8";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(ex.getRequestMethod() + " " + uri + (page == null ? " 404" : " 200"));
        byte[] body = (page == null ? "<html><head><title>404 Not Found</title></head></html>" : page).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // Headers and body go out in one piece, so the client's first read sees the page start.
        ex.sendResponseHeaders(page == null ? 404 : 200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Reads NAME.rss or NAME.xml from the given files and folders, or returns null. */
    Blog find(String name) throws Exception {
        for (File source : sources) {
            File[] files = source.isDirectory() ? source.listFiles() : new File[] {source};
            for (File f : files) {
                String base = f.getName().replaceFirst("\\.(rss|xml)$", "");
                if (!base.equals(f.getName()) && base.equalsIgnoreCase(name)) return read(f, base.toLowerCase(Locale.ROOT));
            }
        }
        return null;
    }

    static Blog read(File file, String name) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element channel = (Element) factory.newDocumentBuilder().parse(file).getElementsByTagName("channel").item(0);
        Blog blog = new Blog();
        blog.name = name;
        blog.title = child(channel, "title");
        blog.link = child(channel, "link");
        blog.description = child(channel, "description");
        NodeList nodes = channel.getElementsByTagName("item");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            Item item = new Item();
            item.title = child(e, "title");
            item.link = child(e, "link");
            item.description = child(e, "description");
            item.category = child(e, "category");
            item.guid = child(e, "guid");
            if (item.guid == null) item.guid = item.link != null ? item.link : name + "-" + item.title;
            String date = child(e, "pubDate");
            item.date = date == null ? new Date(file.lastModified()) : parseDate(date);
            blog.items.add(item);
        }
        blog.items.sort((a, b) -> b.date.compareTo(a.date));
        return blog;
    }

    static String child(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) {
                String text = n.getTextContent().trim();
                return text.isEmpty() ? null : text;
            }
        }
        return null;
    }

    static Date parseDate(String text) throws Exception {
        try {
            return rfc822().parse(text);
        } catch (java.text.ParseException e) {
            return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(text);
        }
    }

    static SimpleDateFormat rfc822() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The feed, regenerated with the channel title first. */
    static String rss(Blog blog) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
        tag(sb, "title", blog.title);
        tag(sb, "link", blog.link);
        tag(sb, "description", blog.description);
        for (Item item : blog.items) {
            sb.append("<item>\n");
            tag(sb, "title", item.title);
            tag(sb, "link", item.link);
            tag(sb, "description", item.description);
            tag(sb, "category", item.category);
            tag(sb, "guid", item.guid);
            tag(sb, "pubDate", rfc822().format(item.date));
            sb.append("</item>\n");
        }
        return sb.append("</channel>\n</rss>\n").toString();
    }

    static void tag(StringBuilder sb, String tag, String value) {
        // Empty elements are left out: a reader takes each value from the element's first child.
        if (value != null) sb.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append(">\n");
    }

    static void head(StringBuilder sb, String title) {
        sb.append("<html><head><title>").append(esc(title)).append("</title>\n")
            .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head>\n<body>\n");
    }

    /**
     * An MSN Spaces page: the month named by partqs (ayear=Y&amonth=M, month 1 to 12), or the newest
     * entries without it. Entries stand newest first; each carries its id in the markers the space
     * used: entrycns!, LastMDatecns!, subjcns!, msgcns!, the BlogByCat link and permalinkcns!.
     */
    static String msnPage(Blog blog, String query) throws Exception {
        String month = null;
        if (query != null) {
            for (String param : query.split("&")) {
                if (!param.startsWith("partqs=")) continue;
                String partqs = URLDecoder.decode(param.substring(7), "UTF-8");
                String year = null, m = null;
                for (String p : partqs.split("&")) {
                    if (p.startsWith("ayear=")) year = p.substring(6);
                    if (p.startsWith("amonth=")) m = p.substring(7);
                }
                if (year != null && m != null) month = String.format("%04d-%02d", Integer.parseInt(year), Integer.parseInt(m));
            }
        }
        String base = MSN + blog.name + "/";
        String spaceId = Integer.toHexString(blog.name.hashCode()).toUpperCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        head(sb, blog.title);
        sb.append("<div class='blogPart'>\n");
        int shown = 0;
        for (Item item : blog.items) {
            if (month == null ? shown == MAIN_PAGE_POSTS : !format("yyyy-MM", item.date).equals(month)) continue;
            shown++;
            String id = spaceId + "!" + item.id();
            String link = item.link != null ? item.link : base + "Blog/cns!" + id + ".entry";
            sb.append("<div id='entrycns!").append(id).append("'>\n")
                .append("<h5 class='dateHeader'><span id='LastMDatecns!").append(id).append("'>")
                .append(format("MMM d", item.date)).append("</span></h5>\n")
                .append("<h4 class='entryTitle'><span id='subjcns!").append(id).append("'>").append(esc(item.title)).append("</span></h4>\n")
                .append("<table><tr><td id='msgcns!").append(id).append("'>").append(item.description == null ? "" : item.description).append("</td></tr></table>\n")
                .append("<div class='footer'><a class='BlogByCat' href='").append(esc(link)).append("'>").append(esc(link)).append("</a>")
                .append(" | <a id='permalinkcns!").append(id).append("' href='").append(base).append("Blog/cns!").append(id).append(".entry'>Permalink</a></div>\n")
                .append("</div>\n");
        }
        return sb.append("</div>\n</body></html>\n").toString();
    }

    /**
     * A Blogspot page: the main page (the newest posts) or the archive page of one month
     * (yyyy-MM). Posts of one day share a date header; the archive list follows the main section.
     */
    static String blogspotPage(Blog blog, String month) {
        String base = "http://" + blog.name + ".blogspot.com/";
        StringBuilder sb = new StringBuilder();
        head(sb, blog.title);
        sb.append("<div id=\"main\">\n");
        String day = null;
        int shown = 0;
        TreeSet<String> months = new TreeSet<>();
        for (Item item : blog.items) {
            months.add(format("yyyy_MM", item.date));
            if (month == null ? shown == MAIN_PAGE_POSTS : !format("yyyy-MM", item.date).equals(month)) continue;
            shown++;
            String postDay = format("EEEE, MMMM dd, yyyy", item.date);
            if (!postDay.equals(day)) sb.append("<h2 class=\"date-header\">").append(postDay).append("</h2>\n");
            day = postDay;
            String slug = String.valueOf(item.title).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
            String url = base + format("yyyy/MM/", item.date) + (slug.isEmpty() ? item.id() : slug) + ".html";
            // Each post's comment link reads "0 comments" whatever the feed holds, while Blogspot
            // shows each post's real comment count there.
            sb.append("<div class=\"post\">\n<a name=\"").append(item.id()).append("\"></a>\n")
                .append("<h3 class=\"post-title\">").append(esc(item.title)).append("</h3>\n")
                .append("<div class=\"post-body\">\n<div>").append(item.description == null ? "" : item.description).append("</div>\n</div>\n")
                .append("<p class=\"post-footer\"><em>posted by ").append(esc(blog.name)).append(" at <a href=\"").append(url)
                .append("\" title=\"permanent link\">").append(format("h:mm a", item.date)).append("</a></em>\n")
                .append("<a class=\"comment-link\" href=\"http://www.blogger.com/comment.g?blogID=").append(blog.name.hashCode() & 0xffffffffL)
                .append("&amp;postID=").append(item.id()).append("\">0 comments</a></p>\n</div>\n<!-- End .post -->\n");
        }
        sb.append("</div><!-- End #main -->\n<div id=\"sidebar\">\n<h2 class=\"sidebar-title\">Archives</h2>\n<ul class=\"archive-list\">\n");
        for (String m : months.descendingSet()) {
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(m.substring(0, 4)), Integer.parseInt(m.substring(5)) - 1, 1);
            sb.append("<li><a href=\"").append(base).append(m).append("_01_archive.html\">")
                .append(format("MMMM yyyy", c.getTime())).append("</a></li>\n");
        }
        return sb.append("</ul>\n</div>\n</body></html>\n").toString();
    }
}
