package com.asprise.blogcollector;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Blog wrapper around a {@link Channel} that exports its items.
 */
public final class Blog {
  public String title;
  public String subtitle;

  public Channel source;
  public ArrayList entries = new ArrayList(); // List<RssItem>
  public FoExporter exporter;

  public Blog(Channel source) {
    this.source = source;
    // entries is the same list object as source.items, not a copy, so the exporter sees items that
    // the channel adds or sorts later.
    entries = source.items;
    exporter = new FoExporter(this);
  }

  public final void export(Writer writer) throws IOException {
    exporter.writeTo(writer);
  }
}
