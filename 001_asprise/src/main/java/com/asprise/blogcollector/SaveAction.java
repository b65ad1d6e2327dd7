package com.asprise.blogcollector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaveAction implements ActionListener {

	public AddBlogDialog window;
	
	public SaveAction(AddBlogDialog window) {
		this.window = window;
	}

	/**
	 * Delegates entirely to the dialog's close.
	 */
	public final void actionPerformed(ActionEvent e) {
		window.close();	
   }

}
