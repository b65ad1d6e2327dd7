/*
 * Forwards every action event to the demo UI, which starts its counting.
 */
package com.asprise.util.ui.progress;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class StartCountingActionListener implements ActionListener {
    public DemoUI demoUI;

    public StartCountingActionListener(DemoUI demoUI) {
        this.demoUI = demoUI;
    }

    public final void actionPerformed(ActionEvent ae) {
        demoUI.startCounting();
    }
}
