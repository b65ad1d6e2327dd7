/*
 * Forwards Set button clicks to the panel's handler, which applies the fields to the system
 * properties and Authenticator; jbInit registers it.
 */
package com.asprise.util.net;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxySetupPanel_buttonProxySet_actionAdapter
        implements ActionListener {
    ProxySetupPanel adaptee;

    ProxySetupPanel_buttonProxySet_actionAdapter(ProxySetupPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.buttonProxySet_actionPerformed(e);
    }
}
