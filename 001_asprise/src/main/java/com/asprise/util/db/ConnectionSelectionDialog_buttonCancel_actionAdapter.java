/*
 * ActionListener that passes Cancel clicks to the dialog's handler, which clears the selected
 * connection and disposes the dialog.
 */
package com.asprise.util.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectionSelectionDialog_buttonCancel_actionAdapter implements ActionListener {
	ConnectionSelectionDialog adaptee;

	ConnectionSelectionDialog_buttonCancel_actionAdapter(ConnectionSelectionDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.buttonCancel_actionPerformed(e);
	}
}
