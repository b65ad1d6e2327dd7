/*
 * Lets a Swing control in an AddBlogDialog start its proxy setup; the dialog passed to the
 * constructor gets every call.
 */
package com.asprise.blogcollector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ProxySetupAction implements ActionListener {

	public AddBlogDialog window;
	
	public ProxySetupAction(AddBlogDialog window) {
		this.window = window;
	}
	
	/**
	 * Only opens the dialog's proxy setup.
	 */
	public final void actionPerformed(ActionEvent e) {
       window.openProxySetup();       
   }
	
}
