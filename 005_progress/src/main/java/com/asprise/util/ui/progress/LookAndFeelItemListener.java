/*
 * Forwards every item state change to the demo UI's look-and-feel handler, whatever the event
 * holds.
 */
package com.asprise.util.ui.progress;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class LookAndFeelItemListener implements ItemListener {

    public DemoUI demoUI;

    public LookAndFeelItemListener(DemoUI demoUI) {
        this.demoUI = demoUI;
    }

    public final void itemStateChanged(ItemEvent event) {
        demoUI.onLookAndFeelChanged();
    }
}
