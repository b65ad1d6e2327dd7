package com.asprise.util.db;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A simple dialog to select JDBC connections.
 */
public class ConnectionSelectionDialog extends JDialog {

	/**
	 * This entry is always added last and is recognised by string equality. A connection with
	 * exactly this name would open a new blank descriptor.
	 */
	static final String MESG_NEW_CONNECTION = "Create new connection ...";

	JPanel panel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JComboBox comboConnections = new JComboBox();
	ConnectionPanel panelConnection = new ConnectionPanel();
	TitledBorder titledBorder1;
	JPanel jPanel1 = new JPanel();
	JButton buttonSelect = new JButton();
	JButton buttonCancel = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	ArrayList connections;
	ConnectionDescriptor selectedConnection;
	int newConnectionCount = 0;

	/**
	 * Set the list of connections offered by the dialog
	 * 
	 * @param connections
	 *            ArrayList of {@link ConnectionDescriptor}, may be null
	 */
	public void setConnections(ArrayList connections) {
		// Items are added in list order, so combo index i refers to connections.get(i), and the
		// entry for a new connection sits at index connections.size().
		// The combo's handler fires while the items are removed; without a list it only saves the UI.
		this.connections = null;
		comboConnections.removeAllItems();
		this.connections = connections;
		for (int i = 0; connections != null && i < connections.size(); i++) {
			ConnectionDescriptor cd = (ConnectionDescriptor) connections.get(i);
			comboConnections.addItem(cd.getName());
		}
		comboConnections.addItem(MESG_NEW_CONNECTION);
	}

	/**
	 * Construct a dialog with a list of connections specified
	 * 
	 * @param connections
	 *            ArrayList of {@link ConnectionDescriptor}
	 * @param owner
	 * @param title
	 * @param modal
	 */
	public ConnectionSelectionDialog(ArrayList connections, Frame owner, String title, boolean modal) {
		// The delegated constructor has already added the entry for a new connection;
		// setConnections replaces it with the list's entries and that entry.
		this(owner, title, modal);
		this.setConnections(connections);
	}

	public ConnectionSelectionDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Called after jbInit, so the combo's action listener is already registered. Adding the
		// first item to an empty combo selects it and runs the handler.
		this.setConnections(null);
	}

	/**
	 * Construct a dialog
	 */
	public ConnectionSelectionDialog() {
		// Null owner, empty title, and not modal.
		this(null, "", false);
	}

	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"Selected Connection");
		panel1.setLayout(gridBagLayout1);
		jLabel1.setText("Available connections");
		panelConnection.setBorder(titledBorder1);
		buttonSelect.setText("Select");
		buttonSelect.addActionListener(new ConnectionSelectionDialog_buttonSelect_actionAdapter(this));
		buttonCancel.setText("Cancel");
		buttonCancel.addActionListener(new ConnectionSelectionDialog_buttonCancel_actionAdapter(this));
		comboConnections.addActionListener(new ConnectionSelectionDialog_comboConnections_actionAdapter(this));
		this.getContentPane().add(panel1);
		panel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(15, 10, 0, 10), 0, 0));
		panel1.add(comboConnections, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 10), 0, 0));
		panel1.add(panelConnection, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		panel1.add(jPanel1, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		jPanel1.add(buttonSelect, null);
		jPanel1.add(buttonCancel, null);
	}

	void buttonSelect_actionPerformed(ActionEvent e) {
		// The descriptor returned is the panel's own object, filled from the current fields.
		panelConnection.saveUI();
		selectedConnection = panelConnection.getConnectionDescriptor();
		dispose();
	}

	void buttonCancel_actionPerformed(ActionEvent e) {
		// Null is what getSelectedConnection reports for a cancelled dialog.
		selectedConnection = null;
		dispose();
	}

	void comboConnections_actionPerformed(ActionEvent e) {
		// Edits are written back into the current descriptor before switching. Changes to a listed
		// connection therefore stay in that list object.
		panelConnection.saveUI();
		if (MESG_NEW_CONNECTION.equals(comboConnections.getSelectedItem())) {
			// lazy new page
			ConnectionDescriptor descriptor = new ConnectionDescriptor("New connection", "", "", "", "");
			panelConnection.setConnectionDescriptor(descriptor);
		} else {
			if (connections == null) {
				return;
			}
			// This relies on the item order set in setConnections, where the combo index equals
			// the list index.
			ConnectionDescriptor descriptor = (ConnectionDescriptor) connections.get(comboConnections
					.getSelectedIndex());
			if (descriptor != null) {
				panelConnection.setConnectionDescriptor(descriptor);
			}
		}
	}

	/**
	 * @return Returns null if the dialog is cancelled
	 */
	public ConnectionDescriptor getSelectedConnection() {
		return selectedConnection;
	}
}
