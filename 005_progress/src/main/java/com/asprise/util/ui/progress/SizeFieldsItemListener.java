/*
 * Forwards every item state change to the demo UI so it can refresh its size fields.
 */
package com.asprise.util.ui.progress;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class SizeFieldsItemListener implements ItemListener {

    public DemoUI demoUI;

    public SizeFieldsItemListener(DemoUI demoUI) {
        this.demoUI = demoUI;
    }

    public final void itemStateChanged(ItemEvent event) {
        demoUI.updateSizeFields();
    }
}
