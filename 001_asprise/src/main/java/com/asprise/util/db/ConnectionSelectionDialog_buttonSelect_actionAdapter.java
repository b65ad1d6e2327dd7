/*
 * Passes every action event it receives to buttonSelect_actionPerformed on the
 * ConnectionSelectionDialog given at construction, so the dialog holds the handling.
 */
package com.asprise.util.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectionSelectionDialog_buttonSelect_actionAdapter implements
		ActionListener {
	ConnectionSelectionDialog adaptee;

	ConnectionSelectionDialog_buttonSelect_actionAdapter(
			ConnectionSelectionDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.buttonSelect_actionPerformed(e);
	}
}
