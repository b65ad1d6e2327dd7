package com.asprise.blogcollector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action that asks the dialog to add the blog.
 */
public final class RefreshAction implements ActionListener {

    public AddBlogDialog frame;

    public RefreshAction(AddBlogDialog frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        // Any action event from the bound control makes the dialog add a blog.
        this.frame.addBlog();
    }
}
