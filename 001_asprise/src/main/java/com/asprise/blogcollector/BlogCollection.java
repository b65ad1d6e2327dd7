/*
 * Keeps the list of channels stored under a root folder, which defaults to "data" relative to the
 * working directory and gets a "ds" subfolder for cached data. The constructor creates both
 * folders or throws, so every later call can rely on them existing. loadBlogs turns each .bcm file
 * into a channel, chosen by the letter after the last dash in its base name, then loads and sorts
 * its items. addItem, removeItem and updateItem change or refresh the list and then notify each
 * ChannelTreeModel registered through addListener.
 */
package com.asprise.blogcollector;

import com.asprise.util.io.FileTraverser;
import com.asprise.util.io.FileUtil;
import com.asprise.util.lang.RandomStrings;

import java.io.File;
import java.util.ArrayList;

/**
 * Manages the listing of blogs stored in a root folder.
 * 
 */
public final class BlogCollection {

    public File root;

    public File ds;

    public ArrayList blogs = new ArrayList();

    /**
     * Stays null until the first addListener call; every notification loop checks for null, so
     * changes made with no listener are silent.
     */
    public ArrayList listeners;

    public BlogCollection() {
        this(new File("data"));
    }

    /**
     * Constructor.
     * 
     * @param root where records are located.
     */
    private BlogCollection(File root) {
        this.root = root;
        // The result of mkdirs is ignored; the check below catches both a failed creation and a
        // plain file sitting at that path.
        if (!root.exists()) {
            root.mkdirs();
        }
        if (!root.exists() || !root.isDirectory()) {
            throw new IllegalArgumentException("Invalid root: " + root);
        }

        // data store where cache will be put and stored:
        this.ds = new File(this.root, "ds");
        if (!this.ds.exists()) {
            this.ds.mkdir();
        }
        if (!this.ds.exists() || !this.ds.isDirectory()) {
            throw new RuntimeException("Failed to get datastore: " + this.ds);
        }
    }

    /** Return a random unused file name. */
    public final String randomFileName() {
        // Generate a filename
        String fileName = RandomStrings.random(8, true, true);
        // Names are drawn again until none exists in the data store, so the returned name is free
        // at the moment of the check.
        while (new File(this.ds, fileName).exists()) {
            fileName = RandomStrings.random(8, true, true);
        }
        return fileName;
    }

    public final String toString() {
        return "BlogManager [" + (root == null ? "NULL" : root.getAbsolutePath()) + "]";
    }

    /** Loads all the *.bcm blog files in the root folder. */
    public final void loadBlogs() {
        FileTraverser ft = new FileTraverser(this.root);
        File[] files = ft.findFilesWithExtension("bcm", false);
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            try {
                String s = file.getName();
                // For "abc-M.bcm" the extension is cut to give "abc-M", and the text after the
                // last dash, "M", picks the channel type, matched without regard to case.
                int index = s.lastIndexOf('.');
                s = s.substring(0, index);
                index = s.lastIndexOf('-');
                if (index == -1) {
                    throw new RuntimeException("Invalid file name: " + file);
                }
                String type = s.substring(index + 1); // type
                if ("M".equalsIgnoreCase(type)) {
                    MsnChannel blog = new MsnChannel(file, this);
                    blog.loadItems();
                    blog.sortItems();
                    this.blogs.add(blog);
                } else if ("B".equalsIgnoreCase(type)) {
                    BlogspotChannel blog = new BlogspotChannel(file, this);
                    blog.loadItems();
                    blog.sortItems();
                    this.blogs.add(blog);
                } else if ("R".equalsIgnoreCase(type)) {
                    RssBlog blog = new RssBlog(file, this);
                    blog.loadItems();
                    blog.sortItems();
                    this.blogs.add(blog);
                } else {
                    throw new RuntimeException("Invalid file name: " + file);
                }
            } catch (Exception e) {
                // A failure for one file, including a name with no dot, which makes substring
                // throw, is printed and the loop moves on to the next file.
                e.printStackTrace();
            }
        }
    }

    /**
     * Add a blog to the list managed by this manager.
     */
    public final void addItem(Channel blog) {
        this.blogs.add(blog);
        for (int x = 0; this.listeners != null && x < this.listeners.size(); x++) {
            ChannelTreeModel ctm = (ChannelTreeModel) this.listeners.get(x);
            ctm.fireStructureChanged();
        }
    }

    /**
     * Remove a blog from the manager.
     */
    public final void removeItem(Channel blog) {
        try {
            // The cache folder is deleted before the record file; a runtime failure here is only
            // printed, and the channel is still dropped from the list and listeners are told.
            File blogDir = blog.ensureCacheDir();
            FileUtil.removeDirectory(blogDir);
            if (blog.file != null) {
                FileUtil.remove(blog.file);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        this.blogs.remove(blog);
        for (int x = 0; this.listeners != null && x < this.listeners.size(); x++) {
            ChannelTreeModel ctm = (ChannelTreeModel) this.listeners.get(x);
            ctm.fireRootChanged();
        }
    }

    /**
     * Update the blog in the manager.
     */
    public final void updateItem(Channel blog) {
        // Only listeners are notified; the list itself is left unchanged.
        for (int x = 0; this.listeners != null && x < this.listeners.size(); x++) {
            ChannelTreeModel ctm = (ChannelTreeModel) this.listeners.get(x);
            ctm.fireNodeChanged(blog);
        }
    }

    public final boolean addListener(ChannelTreeModel ctm) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        // Duplicates are found by equals, so a model already registered is not added twice and
        // false is returned.
        if (this.listeners.indexOf(ctm) >= 0) {
            return false; // already there
        }
        this.listeners.add(ctm);
        return true;
    }
}
