/*
 * Ends the application by calling the frame's static exitApp whenever any action event arrives.
 */
package com.asprise.blogcollector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action to quit the application.
 */
public final class QuitAction implements ActionListener {

    public BlogCollectorFrame app;

    public QuitAction(BlogCollectorFrame app) {
        this.app = app;
    }

    public final void actionPerformed(ActionEvent e) {
        BlogCollectorFrame.exitApp();
    }
}
