/*
 * An action listener that ignores every event; it keeps the demo UI reference but never uses it.
 */
package com.asprise.util.ui.progress;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class NoOpActionListener implements ActionListener {

    public DemoUI demoUI;

    public NoOpActionListener(DemoUI demoUI) {
        this.demoUI = demoUI;
    }

    public final void actionPerformed(ActionEvent ae) {
        // Do nothing
    }

}
