/*
 * Streams a blog as an XSL-FO document. It writes a template header, a bookmark tree, a cover page
 * sequence and a table of contents, then one rendered block per entry, and finally a template
 * footer. Each entry block carries the id "entry-N", where N is its zero-based index, and the
 * bookmarks, TOC links and page-number citations all point at that id, so the three loops must
 * walk the same list in the same order. The TOC leaves its page sequence and flow open, so the
 * entry blocks written next land inside that flow.
 */
package com.asprise.blogcollector;

import com.asprise.util.io.FileUtil;
import com.asprise.util.text.HTMLTidy;
import com.asprise.util.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * FO (Formatting Objects) exporter that converts this blog to a FO document
 * which can be further processed to PDF, RTF (for Microsoft Word), PS etc. Fo
 * is an open standard and supported by Apache FOP (Formatting Objects
 * Processor) which is an open source project.
 */
public final class FoExporter {
  /**
   * Entries are read from this blog's list on every render call, so the bookmarks, TOC and entries
   * all reflect the list as it stands during the export.
   */
  public Blog blog;

  public FoExporter(Blog blog) {
    this.blog = blog;
  }

  /**
   * Flushes after the front matter and after each entry so output reaches the writer gradually
   * instead of all at the end. Entries are separated by two newlines, which only affects the text
   * layout.
   */
  public final void writeTo(Writer writer) throws IOException {
    writer.write(loadHeader());
    writer.write(renderBookmarks());
    writer.write(renderCover());
    writer.write(renderToc());
    writer.flush();

    for (int entriesWritten = 0; entriesWritten < blog.entries.size(); entriesWritten++) {
      writer.write(renderEntry(entriesWritten));
      writer.write("\n\n");
      writer.flush();
    }
    writer.write(loadFooter());
    writer.flush();
  }

  /**
   * @return header of the document
   */
  private static String loadHeader() {
    // A missing resource makes openResource return null, which makes the reader constructor throw;
    // this and any read error are caught, and a visible marker is written instead so the export
    // still finishes.
    try {
      return FileUtil.getStringFromReader(new InputStreamReader(ResourceLoader.openResource("res/T1_header.tpl"), "utf-8"));
    } catch (Exception ex) {
      ex.printStackTrace();
      return "\n!MISSING START!\n";
    }
  }

  /**
   * @return footer of the document
   */
  private static String loadFooter() {
    // Fails the same way as loadHeader, with its own end marker.
    try {
      return FileUtil.getStringFromReader(new InputStreamReader(ResourceLoader.openResource("res/T1_footer.tpl"), "utf-8"));
    } catch (Exception ex) {
      ex.printStackTrace();
      return "\n!MISSING END!\n";
    }
  }

  /**
   * @param entryIndex
   *          index of the blog entry counting from zero.
   * @return the blog entry in FO.
   */
  private String renderEntry(int entryIndex) {
    String result = "";
    // An index outside the list produces an empty string instead of an exception.
    if (entryIndex >= 0 && entryIndex < blog.entries.size()) {
      RssItem entry = (RssItem) blog.entries.get(entryIndex);
      StringBuffer sb = new StringBuffer();
      // break-before="page" starts every entry on a new page, and the id attribute is the target
      // for its bookmark, TOC link and page citation.
      sb.append("<fo:block font-size=\"20pt\" id=\"entry-").append(entryIndex)
          .append("\" text-align=\"left\" color=\"#009933\" ")
          .append("space-after.optimum=\"8pt\" ")
          .append("border-color=\"#BBBBBB\" border-style=\"solid\" ")
          .append("border-top-width=\"0pt\" ")
          .append("border-left-width=\"0pt\" ")
          .append("border-right-width=\"0pt\" ")
          .append("border-bottom-width=\"0.5pt\" ")
          .append("background-color=\"#f8f8f8\" ")
          .append("break-before=\"page\" ")
          .append("text-indent=\"5pt\"> ")
          .append(HtmlToFoConverter.wrapCjkFonts(entry.getEscapedTitle()))
          .append("</fo:block>").append("<fo:block text-align=\"right\" font-size=\"8pt\" color=\"#666666\" ")
          .append("space-after.optimum=\"20pt\">").append("Published on ")
          .append(entry.pubDate == null ? "" : HtmlToFoConverter.wrapCjkFonts(new SimpleDateFormat("dd MMM yyyy").format(entry.pubDate))).append("</fo:block>");

      // A missing description is rendered as the literal text "[EMPTY]". The HTML is tidied, with
      // tidy diagnostics printed to standard output, before it is converted to FO.
      String html = entry.getDescription() == null ? "[EMPTY]" : entry.getDescription();
      html = HTMLTidy.tidy(html, new PrintWriter(System.out));
      HtmlToFoConverter h2fo = new HtmlToFoConverter(html);
      sb.append(h2fo.toFo());

      result = sb.toString();
    }
    return result;
  }

  private String renderBookmarks() {
    StringBuffer sb = new StringBuffer();
    sb.append("<fo:bookmark-tree>");
    // These fixed bookmarks target the ids "register", "cover" and "toc"; "cover" and "toc" are
    // set by renderCover and renderToc.
    sb.append("<fo:bookmark internal-destination=\"register\"><fo:bookmark-title>Homepage - BlogCollector </fo:bookmark-title></fo:bookmark>");
    sb.append("<fo:bookmark internal-destination=\"cover\"><fo:bookmark-title>Cover </fo:bookmark-title></fo:bookmark>");
    sb.append("<fo:bookmark internal-destination=\"toc\"><fo:bookmark-title>Table of Contents </fo:bookmark-title></fo:bookmark>");

    for (int entriesIndex = 0; entriesIndex < blog.entries.size(); entriesIndex++) {
      RssItem entry = (RssItem) blog.entries.get(entriesIndex);
      // Bookmark titles use the escaped title as is, without the CJK font wrapping applied to the
      // TOC and entry headings.
      sb.append("<fo:bookmark internal-destination=\"entry-" + entriesIndex + "\">")
          .append("<fo:bookmark-title>").append(entry.getEscapedTitle()).append("</fo:bookmark-title>")
          .append("</fo:bookmark>");
    }

    sb.append("</fo:bookmark-tree>");
    return sb.toString();
  }

  /**
   * @return table of contents of the document with page numbers.
   */
  private String renderToc() {
    StringBuffer sb = new StringBuffer();

    // set up page master:
    sb.append("<fo:page-sequence master-reference=\"entry_page\">")
      // add footer:
        .append("<fo:static-content flow-name=\"xsl-region-after\">")
        .append("<fo:block>").append(
          "<fo:leader leader-length.minimum=\"100%\" leader-length.optimum=\"100%\" leader-pattern=\"rule\" rule-thickness=\"0.13mm\"/>").append(
          "</fo:block>")
        .append("<fo:block text-align=\"center\" font-size=\"10pt\">")
        .append("Page <fo:page-number/>").append("</fo:block>")
        .append("<fo:block font-size=\"9pt\" color=\"blue\" text-align=\"right\" space-before.optimum=\"12pt\">")
        .append("Generated by BlogCollector ")
        .append("<fo:basic-link external-destination=\"http://product.example/bc?src=lite\">").append("http://product.example/bc").append("</fo:basic-link>")
        .append("</fo:block>").append("</fo:static-content>");

    // set up toc entries:
    sb.append("<fo:flow flow-name=\"xsl-region-body\">").append("<fo:block id=\"toc\" font-size=\"24pt\" space-after.optimum=\"1pt\">").append(
      "Table of Contents").append("</fo:block>").append("<fo:block space-after.optimum=\"16pt\">").append(
      "<fo:leader leader-length.minimum=\"100%\" leader-length.optimum=\"100%\" leader-pattern=\"rule\" rule-thickness=\"0.13mm\"/>").append(
      "</fo:block>");

    // The 6:1 proportional columns give the titles about six sevenths of the width and the page
    // numbers the rest.
    sb.append(
      "<fo:table table-layout=\"fixed\" width=\"100%\" border-collapse=\"separate\" space-before.optimum=\"20pt\">")
        .append("<fo:table-column column-width=\"proportional-column-width(6)\"/>")
        .append("<fo:table-column column-width=\"proportional-column-width(1)\"/>")
        .append("<fo:table-body>");
    for (int entriesIndex = 0; entriesIndex < blog.entries.size(); entriesIndex++) {
      RssItem entry = (RssItem) blog.entries.get(entriesIndex);
      Date date = entry.pubDate;
      // A missing date yields no "Published on" line at all, unlike renderEntry, which still
      // prints the prefix with an empty date.
      String formattedDate = date == null ? null : new SimpleDateFormat("dd MMM yyyy").format(date);
      sb.append("<fo:table-row>")
        // title:
          .append("<fo:table-cell>")
          .append("<fo:block color=\"#009933\" text-align=\"left\" font-size=\"12pt\" overflow=\"hidden\">").append(
            "<fo:basic-link internal-destination=\"entry-" + entriesIndex + "\">").append(new DecimalFormat("000").format(entriesIndex + 1)).append(
            ". ").append(HtmlToFoConverter.wrapCjkFonts(entry.getEscapedTitle())).append("</fo:basic-link>").append("</fo:block>")
          // date:
          .append("<fo:block text-align=\"left\" font-size=\"8pt\" color=\"#888888\" space-after.optimum=\"24pt\">")
          .append(formattedDate == null ? "" : "Published on " + HtmlToFoConverter.wrapCjkFonts(formattedDate)).append("</fo:block>")
          .append("</fo:table-cell>")
        // page number:
          .append("<fo:table-cell>")
          .append("<fo:block text-align=\"right\">").append("<fo:page-number-citation ref-id=\"entry-" + entriesIndex + "\"/>").append("</fo:block>")
          .append("</fo:table-cell>").append("</fo:table-row>")
        // Adding a white row for empty line:
          .append("<fo:table-row ><!-- white space separator -->")
          .append("<fo:table-cell height=\"4pt\">").append("<fo:block></fo:block>").append("</fo:table-cell>")
          .append("<fo:table-cell height=\"4pt\">").append("<fo:block></fo:block>").append("</fo:table-cell>")
          .append("</fo:table-row>");
    }
    sb.append("</fo:table-body>").append("</fo:table>");
    return sb.toString();
  }

  /**
   * @return the cover page in FO.
   */
  private String renderCover() {
    // Unlike the TOC, the cover's page sequence is fully closed here. Its footer shows the
    // generation time in the default locale and time zone, and the whole cover uses the
    // "cover_page" master.
    StringBuffer sb = new StringBuffer();
    sb.append("<fo:page-sequence master-reference=\"cover_page\">")
      // Footer:
        .append("<fo:static-content flow-name=\"xsl-region-after\">")
        .append("<fo:block font-size=\"32pt\" text-align=\"right\" space-before.optimum=\"12pt\">")
        .append("<fo:basic-link external-destination=\"http://product.example/bc?src=lite\">")
        .append("<fo:inline color=\"blue\">").append("Blog").append("</fo:inline>").append("Collector").append("</fo:basic-link>")
        .append("</fo:block>")
        .append("<fo:block font-size=\"12pt\" text-align=\"right\">")
        .append("Generated by BlogCollector on ")
        .append(HtmlToFoConverter.wrapCjkFonts(new SimpleDateFormat("MMM d, yyyy H:mm, z").format(new Date()))).append("</fo:block>")
        .append("</fo:static-content>")
        // begin flow:
        .append("<fo:flow flow-name=\"xsl-region-body\">")
        .append("<fo:block id=\"cover\" text-align=\"right\">").append("Generated by BlogCollector ")
        .append("<fo:basic-link external-destination=\"").append("http://product.example/bc?src=lite").append("\">")
        .append("<fo:inline color=\"blue\">").append("http://product.example/bc").append("</fo:inline>").append("</fo:basic-link>").append("</fo:block>")
        .append("<fo:block>").append(
          "<fo:leader leader-length.minimum=\"100%\" leader-length.optimum=\"100%\" leader-pattern=\"rule\" rule-thickness=\"0.13mm\"/>").append(
          "</fo:block>")

        .append("<fo:block text-align=\"center\" font-size=\"42pt\" space-before.optimum=\"80pt\" font-weight=\"bold\">")
        .append(HtmlToFoConverter.wrapCjkFonts(blog.title == null ? "[Untitled]" : XMLUtil.escapeXMLChars(blog.title))).append("</fo:block>")
        .append("<fo:block text-align=\"center\" font-size=\"20pt\" space-before.optimum=\"30pt\">")
        .append(HtmlToFoConverter.wrapCjkFonts(blog.subtitle == null ? "" : XMLUtil.escapeXMLChars(blog.subtitle))).append("</fo:block>")

        .append("</fo:flow>")
        .append("</fo:page-sequence>");
    return sb.toString();
  }

}
