package com.asprise.blogcollector;

import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

/**
 * A wrapper class for the static method getResourceAsStream().
 */
public final class ResourceLoader {
  /**
   * Cached on first lookup. Both methods fill it the same way.
   */
  public static Class resourceClass;
  public static final java.util.logging.Logger LOG = Logger.getLogger("com.asprise.blogcollector.ResourceLoader");

  /**
   * Opens a resource relative to this class, which is looked up by name on
   * first use.
   * 
   * @param path
   *          The path of the resource.
   * @return Returns an input stream for reading the specified resource, or
   *         null if it cannot be found.
   */
  public static InputStream openResource(String path) {
    Class localClass = null;

    if ((localClass = resourceClass) == null)
      try {
        localClass = resourceClass = Class.forName("com.asprise.blogcollector.ResourceLoader");
      } catch (ClassNotFoundException e) {
        // Turned into an unchecked error, so callers need not handle a checked exception.
        throw new NoClassDefFoundError(e.getMessage());
      }

    // Paths resolve relative to this class's package, so "res/T1_header.tpl" means
    // com/asprise/blogcollector/res/T1_header.tpl.
    return localClass.getResourceAsStream(path);
  }

  /**
   * Get the URL of an icon under res/icons/.
   */
  public static URL getIconUrl(String name) {
    Class localClass = null;

    if ((localClass = resourceClass) == null) {
      try {
        localClass = resourceClass = Class.forName("com.asprise.blogcollector.ResourceLoader");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

    // Returns null if the icon is absent. For example, "a.png" resolves to
    // com/asprise/blogcollector/res/icons/a.png.
    return localClass.getResource("res/icons/" + name);
  }
}
