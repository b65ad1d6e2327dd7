/*
 * ActionListener that forwards Test Connection clicks to the panel's package-private handler,
 * keeping the event logic in ConnectionPanel.
 */
package com.asprise.util.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectionPanel_buttonTestConnection_actionAdapter implements ActionListener {
	ConnectionPanel adaptee;

	ConnectionPanel_buttonTestConnection_actionAdapter(ConnectionPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.buttonTestConnection_actionPerformed(e);
	}
}
