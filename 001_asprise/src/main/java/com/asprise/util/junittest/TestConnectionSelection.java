/*
 * Opens a ConnectionSelectionDialog with show() and then prints what getSelectedConnection
 * returns.
 */
package com.asprise.util.junittest;

import com.asprise.util.db.ConnectionSelectionDialog;

import junit.framework.TestCase;

public class TestConnectionSelection extends TestCase {
	public void test() {
		ConnectionSelectionDialog t = new ConnectionSelectionDialog(null, null, "", true);
		t.show();
		System.out.println(t.getSelectedConnection());
	}
}
