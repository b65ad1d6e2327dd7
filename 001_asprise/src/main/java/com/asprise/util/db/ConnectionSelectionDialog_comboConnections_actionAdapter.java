/*
 * Passes every action event it receives to comboConnections_actionPerformed on the
 * ConnectionSelectionDialog given at construction, so the dialog keeps the handling logic.
 */
package com.asprise.util.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectionSelectionDialog_comboConnections_actionAdapter implements
		ActionListener {
	ConnectionSelectionDialog adaptee;

	ConnectionSelectionDialog_comboConnections_actionAdapter(
			ConnectionSelectionDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.comboConnections_actionPerformed(e);
	}
}
