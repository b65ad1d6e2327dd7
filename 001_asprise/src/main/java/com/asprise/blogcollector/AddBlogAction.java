package com.asprise.blogcollector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action that asks the dialog to add the blog.
 */
public final class AddBlogAction implements ActionListener {

    public AddBlogDialog dialog;

    public AddBlogAction(AddBlogDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // Any action event from the bound control makes the dialog add a blog.
        this.dialog.addBlog();
    }
}
