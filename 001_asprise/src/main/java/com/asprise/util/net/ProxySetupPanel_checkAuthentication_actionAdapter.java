/*
 * Forwards checkbox toggles to the panel's handler, which enables or disables the username and
 * password controls; jbInit registers it on the checkbox.
 */
package com.asprise.util.net;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxySetupPanel_checkAuthentication_actionAdapter
        implements ActionListener {
    ProxySetupPanel adaptee;

    ProxySetupPanel_checkAuthentication_actionAdapter(ProxySetupPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.checkAuthentication_actionPerformed(e);
    }
}
