/*
 * Action listener that ignores the event's details and asks the frame to show its about box.
 */
package com.asprise.blogcollector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class AboutAction implements ActionListener {
	public BlogCollectorFrame window;

	public AboutAction(BlogCollectorFrame window) {
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		window.showAboutBox();
	}
}
