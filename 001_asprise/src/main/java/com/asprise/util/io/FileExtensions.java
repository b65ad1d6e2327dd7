/*
 * Keeps a list of extensions without the leading dot and tests whether a file name's last
 * extension appears in it. Extensions come from addExtensions or from a list such as "*.doc ;
 * *.xls" parsed by the constructor, and an exact duplicate is not added twice. With case
 * sensitivity off any case-insensitive match passes; with it on the extension must also match
 * exactly.
 */
package com.asprise.util.io;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileExtensions {

  private boolean caseSensitive = false;
  ArrayList extensions = new ArrayList();

  public FileExtensions() {
  }

  public FileExtensions(boolean caseSensitve) {
    this.caseSensitive = caseSensitve;
  }

  /**
   * Exts: *.doc ; *.xls ; any
   */
  public FileExtensions(String extensionList, boolean caseSenstive) {
    this(caseSenstive);
    
    // Each entry is "*." and word characters. For "*.doc ; *.xls" both "doc" and "xls" are added.
    String patternString = "\\*\\.\\w+";
    Pattern pattern = Pattern.compile(patternString);
    Matcher matcher = pattern.matcher(extensionList);
    
    while (matcher.find()){
      String ext = matcher.group();
      // Drops the leading "*.". "*.doc" becomes "doc".
      ext = ext.substring(2);
      System.out.println("ADDING: "+ext);
      this.addExtensions(ext);
    }
  }

  public ArrayList getExtensions() {
    return extensions;
  }

  public boolean addExtensions(String extension) {
    if (extensions.contains(extension)) {
      return false;
    }
    else {
      extensions.add(extension);
      return true;
    }
  }

  public boolean matchFileName(String fileName) {
    int pos = fileName.lastIndexOf('.');
    // No dot or a trailing dot means no extension: "README" and "file." both give false, while
    // "a.tar.gz" tests only "gz".
    if (pos < 0 || pos == fileName.length() - 1) {
      return false;
    }
    String ext = fileName.substring(pos + 1);
    for (int i = 0; i < extensions.size(); i++) {
      if (ext.equalsIgnoreCase( (String) extensions.get(i))) {
        if (!caseSensitive) {
          return true;
        }
        else {
          if (ext.equals(extensions.get(i))) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public boolean matchFileName(File file) {
    return matchFileName(file.getName());
  }
}
