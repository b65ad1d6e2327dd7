/*
 * Action listener that calls the given dialog's publish method on every event; PublishDialog
 * attaches it to its Generate PDF button.
 */
package com.asprise.blogcollector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class PublishActionListener implements ActionListener {
    public PublishDialog dialog;

    public PublishActionListener(PublishDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.publish();
    }

}
