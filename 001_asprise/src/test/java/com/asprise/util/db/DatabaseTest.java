/*
 * Creates a table in an in-memory H2 database and checks that DatabaseTable turns its metadata
 * into a CREATE TABLE statement that recreates the same table. A Connection proxy records the
 * result sets handed out through it so the test can check they are closed. A second test drives
 * ConnectionSelectionDialog on the event dispatch thread, editing, selecting and cancelling a
 * connection descriptor.
 */
package com.asprise.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class DatabaseTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open.
     */
    static final String URL = "jdbc:h2:mem:dbtest;DB_CLOSE_DELAY=-1";

    @Test
    public void tableMetadataBuildsCreateTableSql() throws Exception {
        Connection con = new ConnectionDescriptor("test", "org.h2.Driver", URL, "sa", "").getConnection();
        // The primary key lists B before A, the reverse of column order, so the generated clause
        // must keep the key order.
        con.createStatement().execute("CREATE TABLE ITEM (A INT NOT NULL, B VARCHAR(20) NOT NULL, "
                + "PRICE DECIMAL(10,2) DEFAULT 0, NOTE VARCHAR(100), CODE CHAR(12), MADE DATE, AT TIMESTAMP(3), "
                + "PRIMARY KEY (B, A))");
        DatabaseMetaData meta = con.getMetaData();
        ResultSet rs = meta.getTables(null, null, "ITEM", null);
        // Moves to the ITEM row, which DatabaseTable reads as its current row.
        rs.next();
        // the metadata's result sets are closed once read
        List<ResultSet> opened = new ArrayList<>();
        // Only calls made through watched are recorded; rs and meta came from the unwatched
        // connection.
        Connection watched = (Connection) watch(con, Connection.class, opened);
        DatabaseTable table = new DatabaseTable(rs, watched);
        // Building the table opens two result sets through the connection, and both must be closed
        // by the time the constructor returns.
        assertEquals(2, opened.size());
        for (ResultSet r : opened) assertTrue(r.isClosed());
        String sql = table.getSQLCreateTable(meta);
        // Types come back in H2's own names, INT as INTEGER and VARCHAR as CHARACTER VARYING, with
        // one column per line.
        assertTrue(sql, sql.startsWith("CREATE TABLE ITEM (A INTEGER NOT NULL,\nB CHARACTER VARYING(20) NOT NULL,"));
        assertTrue(sql, sql.contains("PRICE DECIMAL(10,2) DEFAULT 0,\nNOTE CHARACTER VARYING(100),\n"
                + "CODE CHARACTER(12),\nMADE DATE,\nAT TIMESTAMP(3),\n"));
        // The primary key clause closes the list, followed by a newline and the closing
        // parenthesis.
        assertTrue(sql, sql.endsWith("PRIMARY KEY (B, A)\n)"));
        // the statement creates the same table again
        con.createStatement().execute("DROP TABLE ITEM");
        // The generated SQL must run after the drop, and reading the new table must give the
        // identical statement.
        con.createStatement().execute(sql);
        rs = meta.getTables(null, null, "ITEM", null);
        rs.next();
        assertEquals(sql, new DatabaseTable(rs, con).getSQLCreateTable(meta));
        con.close();
        try {
            // A driver class that cannot be loaded surfaces from getConnection as
            // ClassNotFoundException.
            new ConnectionDescriptor("bad", "no.such.Driver", URL, "sa", "").getConnection();
            fail("loaded a missing driver");
        } catch (ClassNotFoundException expected) {
        }
    }

    /** target seen through a proxy that keeps the result sets of its metadata in opened. */
    static Object watch(Object target, Class<?> type, List<ResultSet> opened) {
        // Each DatabaseMetaData returned is wrapped in turn, so result sets from metadata calls
        // reach opened as well as those returned by the connection itself.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            Object result = m.invoke(target, args);
            if (result instanceof DatabaseMetaData) return watch(result, DatabaseMetaData.class, opened);
            if (result instanceof ResultSet) opened.add((ResultSet) result);
            return result;
        });
    }

    @Test
    public void selectionDialogListsConnectionsAndDrivers() throws Exception {
        // Swing work runs on the event dispatch thread; invokeAndWait rethrows an assertion
        // failure wrapped in InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ArrayList list = new ArrayList();
                list.add(new ConnectionDescriptor("one", "org.h2.Driver", URL, "sa", ""));
                list.add(new ConnectionDescriptor("two", "org.h2.Driver", URL, "sa", ""));
                // The dialog works on this list, and the assertions below show it edits the
                // descriptors in place.
                ConnectionSelectionDialog dialog = new ConnectionSelectionDialog(list, null, "", false);
                dialog.setVisible(true);
                try {
                    // Two connections give three combo entries, one besides the connections;
                    // setting the same list again must not add duplicates.
                    assertEquals(3, dialog.comboConnections.getItemCount());
                    dialog.setConnections(list);
                    assertEquals(3, dialog.comboConnections.getItemCount());
                    dialog.comboConnections.setSelectedIndex(1);
                    // Selecting index 1 loads the second descriptor into the connection panel.
                    assertEquals("two", dialog.panelConnection.textName.getText());
                    dialog.panelConnection.textUser.setText("admin");
                    // Select writes the panel's edits back into the chosen descriptor, records it
                    // as the selection and hides the dialog.
                    dialog.buttonSelect.doClick();
                    assertEquals("admin", ((ConnectionDescriptor) list.get(1)).user);
                    assertEquals(list.get(1), dialog.getSelectedConnection());
                    assertFalse(dialog.isVisible());
                    // Cancel clears the selection even after one was made.
                    dialog.buttonCancel.doClick();
                    assertEquals(null, dialog.getSelectedConnection());
                    ArrayList drivers = new ArrayList();
                    for (int i = 0; i < dialog.panelConnection.comboDriver.getItemCount(); i++) {
                        drivers.add(dialog.panelConnection.comboDriver.getItemAt(i));
                    }
                    // The driver combo offers the driver class used by the listed connections.
                    assertTrue(drivers.toString(), drivers.contains("org.h2.Driver"));
                } finally {
                    // Disposing in finally releases the window when an assertion fails.
                    dialog.dispose();
                }
            }
        });
    }
}
