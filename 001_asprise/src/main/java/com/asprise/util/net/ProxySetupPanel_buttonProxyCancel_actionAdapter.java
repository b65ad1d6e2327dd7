/*
 * Forwards Cancel button clicks to the panel's package-private handler, which closes the panel's
 * dialog if one exists; jbInit registers it.
 */
package com.asprise.util.net;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxySetupPanel_buttonProxyCancel_actionAdapter
        implements ActionListener {
    ProxySetupPanel adaptee;

    ProxySetupPanel_buttonProxyCancel_actionAdapter(ProxySetupPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.buttonProxyCancel_actionPerformed(e);
    }
}
