/*
 * Swing panel for editing one JDBC connection descriptor, with a Connection tab of name, driver,
 * URL, user, password and description fields and an Extended Properties tab holding an empty
 * scrollable panel. The constructor fills the driver combo from DriverManager and then lays out
 * the widgets. setConnectionDescriptor copies a descriptor into the widgets and saveUI copies them
 * back, so edits reach the descriptor only when saveUI runs. The Test Connection button saves,
 * opens a connection from the descriptor and closes it, reporting the outcome in a message dialog.
 */
package com.asprise.util.db;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ConnectionPanel extends JPanel {
	JLabel jLabel1 = new JLabel();
	JTextField textName = new JTextField();
	JLabel jLabel2 = new JLabel();
	JComboBox comboDriver = new JComboBox();
	JLabel jLabel3 = new JLabel();
	JTextField textURL = new JTextField();
	JLabel jLabel4 = new JLabel();
	JTextField textUser = new JTextField();
	JLabel jLabel5 = new JLabel();
	JPasswordField textPassword = new JPasswordField();
	JButton buttonTestConnection = new JButton();
	TitledBorder titledBorder1;
	Border border1;
	JLabel jLabel6 = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextArea textDescription = new JTextArea();
	/**
	 * Descriptor being edited; null until setConnectionDescriptor or the first saveUI, and shared
	 * by reference with the caller who passed it or reads it back.
	 */
	ConnectionDescriptor cd;

	/**
	 * Get a new instance of ConnectionPanel
	 */
	public ConnectionPanel() {
		super();
		try {
			// Drivers are listed before jbInit runs; an exception from either step is only printed
			// and the constructor still returns.
			this.retrieveJDBCDrivers();
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Get a new instance of ConnectionPanel
	 * 
	 * @param connectionDescriptor
	 *            the initial connection descriptor
	 */
	public ConnectionPanel(ConnectionDescriptor connectionDescriptor) {
		// The no-argument constructor runs first, so the widgets exist before the descriptor's
		// values are copied into them.
		this();
		this.setConnectionDescriptor(connectionDescriptor);
	}

	/**
	 * Sets the connection descriptor shown in this panel
	 * 
	 * @param connectionDescriptor
	 */
	public void setConnectionDescriptor(ConnectionDescriptor connectionDescriptor) {
		// The descriptor must not be null, since its fields are read directly; the panel keeps
		// this same object, not a copy.
		this.cd = connectionDescriptor;
		textName.setText(cd.name);
		// Because comboDriver is made editable in jbInit, a driver class that DriverManager did
		// not list is still shown as the selection.
		comboDriver.setSelectedItem(cd.driverClass);
		textURL.setText(cd.url);
		textUser.setText(cd.user);
		textPassword.setText(cd.password);
		textDescription.setText(cd.description);
	}

	/**
	 * @return the currently selected connection descriptor. Note this method
	 *         returns the same object as it is populated by the value from the
	 *         dialog. You may want to call clone() on the returned object to
	 *         reuse this class.
	 */
	public ConnectionDescriptor getConnectionDescriptor() {
		return cd;
	}

	/**
	 * Save the changes in the UI back to the ConnectionDescriptor object.
	 */
	public void saveUI() {
		// With no descriptor yet a new one is built from the widgets; otherwise the existing
		// object is overwritten in place, which anyone holding it will see.
		if (this.cd == null) {
			// lazy new
			this.cd = new ConnectionDescriptor(textName.getText(),
					comboDriver.getSelectedItem() == null ? null : comboDriver.getSelectedItem().toString(),
					textURL.getText(), textUser.getText(), textPassword.getText());
			this.cd.setDescription(textDescription.getText());
		} else {
			cd.setName(textName.getText());
			// An empty driver list with nothing typed leaves the selection null, so the driver
			// class is stored as null instead of calling toString on it.
			cd.setDriverClass(comboDriver.getSelectedItem() == null ? null : comboDriver.getSelectedItem()
					.toString());
			cd.setUrl(textURL.getText());
			cd.setUser(textUser.getText());
			cd.setPassword(textPassword.getText());
			cd.setDescription(textDescription.getText());
		}
	}

	private void retrieveJDBCDrivers() {
		comboDriver.removeAllItems();
		// Only drivers already registered with DriverManager appear, each entered by its class
		// name, the same form later stored as the descriptor's driver class.
		Enumeration enumeration = DriverManager.getDrivers();
		while (enumeration.hasMoreElements()) {
			Driver driver = (Driver) enumeration.nextElement();
			comboDriver.addItem(driver.getClass().getName());
		}
	}

	/**
	 * Labels go in column 0 and inputs in column 1 of panelMain: rows 1 to 5 for the fields, row 6
	 * for the description and row 7 for the button.
	 */
	void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("");
		border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), BorderFactory.createEmptyBorder(2, 2, 2, 2));
		jLabel1.setText("Name");
		this.setLayout(borderLayout1);
		textName.setToolTipText("Enter a user-friendly name");
		textName.setText("");
		jLabel2.setText("Driver class");
		comboDriver.setToolTipText("Select the JDBC driver");
		comboDriver.setEditable(true);
		jLabel3.setText("URL");
		textURL.setToolTipText("The URL String for this connection");
		textURL.setText("");
		jLabel4.setText("Username");
		textUser.setText("");
		jLabel5.setText("Password");
		textPassword.setText("");
		buttonTestConnection.setBorder(border1);
		buttonTestConnection.setText("Test Connection");
		// Clicks reach buttonTestConnection_actionPerformed through a small adapter in the same
		// package.
		buttonTestConnection.addActionListener(new ConnectionPanel_buttonTestConnection_actionAdapter(this));
		jLabel6.setText("Description");
		textDescription.setText("");
		panelMain.setLayout(gridBagLayout2);
		panelExtended.setLayout(borderLayout2);
		panelMain.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(15, 10, 0, 10), 0, 0));
		panelMain.add(textName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 10), 0, 0));
		panelMain.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panelMain.add(comboDriver, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		panelMain.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panelMain.add(textURL, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		panelMain.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panelMain.add(textUser, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		panelMain.add(jLabel5, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		panelMain.add(textPassword, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		panelMain.add(buttonTestConnection, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 15, 10), 0, 0));
		panelMain.add(jLabel6, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		// ipady adds internal height padding so the description area shows several lines rather
		// than one.
		panelMain.add(jScrollPane1, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 40));
		jScrollPane1.getViewport().add(textDescription, null);
		// The tabbed pane fills the centre of this panel; the Extended Properties tab only wraps
		// panelExtendedContent, which nothing here fills.
		this.add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.add(panelMain, "Connection");
		tabbedPane.add(panelExtended, "Extended Properties");
		panelExtended.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.getViewport().add(panelExtendedContent, null);
	}

	void buttonTestConnection_actionPerformed(ActionEvent e) {
		// Saving first makes the test use the values currently typed and creates the descriptor if
		// none was set; the edits stay in it even if the test fails.
		this.saveUI();
		Connection connection;
		try {
			// A driver class that cannot be loaded and any SQL failure each end the test with an
			// error dialog.
			connection = cd.getConnection();
		} catch (ClassNotFoundException e1) {
			JOptionPane.showMessageDialog(this, "Failed to load driver class: " + cd.driverClass,
					"Failed to connect", JOptionPane.ERROR_MESSAGE);
			return;
		} catch (SQLException e1) {
			JOptionPane.showMessageDialog(this, e1.toString(), "Failed to connect", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The connection only proves the settings work, so it is closed at once; a close failure
		// shows a warning instead of the success message.
		try {
			connection.close();
		} catch (SQLException e2) {
			JOptionPane.showMessageDialog(this, "Connection established, but failed to disconnect", "Warning",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(this, "Connection OK", "Success", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Field initialisers run before the constructor body wherever they appear in the class, so
	 * these layouts and panels exist when jbInit uses them.
	 */
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel panelMain = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JTabbedPane tabbedPane = new JTabbedPane();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel panelExtended = new JPanel();
	JScrollPane jScrollPane2 = new JScrollPane();
	JPanel panelExtendedContent = new JPanel();
}
