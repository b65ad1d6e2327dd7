/*
 * Connects a Swing control to an AddBlogDialog: once registered as its listener, each action it
 * receives shuts that dialog.
 */
package com.asprise.blogcollector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class CancelAddBlogAction implements ActionListener {

	public AddBlogDialog window;
	
	public CancelAddBlogAction(AddBlogDialog window) {
		this.window = window;
	}

	/**
	 * Delegates entirely to the dialog's close.
	 */
	public final void actionPerformed(ActionEvent e) {
		window.close();	
   }

}
