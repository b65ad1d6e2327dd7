/*
 * Holds one table or view taken from the current row of a JDBC table-metadata result (catalog,
 * schema, name, type, remarks) together with its columns. When given a connection, the constructor
 * calls retrieveColumnInfo, which fills the column list from getColumns and then marks primary-key
 * columns from getPrimaryKeys. getSQLCreateTable builds on that list: one definition per column,
 * then a PRIMARY KEY clause ordered by key sequence. Without a connection the list stays null
 * until retrieveColumnInfo is called, and the statement then has no columns.
 */
package com.asprise.util.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Wrapper for tables or views in the database. This object is normally created
 * from ResultSet obtained from DatabaseMetaData: <code>databaseMetaData.getTables(...);</code>
 *
 */
public class DatabaseTable {

	private String catalog;

	private String scheme;

	private String name;

	private String type;

	private String remarks;

	String typeCatalog;

	String typeScheme;

	String typeName;

	/**
	 * DatabaseColumn entries; null until retrieveColumnInfo runs, which getColumnByName and
	 * getSQLCreateTable both treat as an empty list.
	 */
	ArrayList columns;

	/**
	 * Overwritten by each primary-key row, so the last row read wins; stays null when the table
	 * has no key.
	 */
	String primaryKeyName;

	public DatabaseTable(ResultSet rs, Connection connection)
			throws SQLException {
		this.catalog = rs.getString("TABLE_CAT");
		this.scheme = rs.getString("TABLE_SCHEM");
		this.name = rs.getString("TABLE_NAME");
		this.type = rs.getString("TABLE_TYPE");
		this.remarks = rs.getString("REMARKS");
		if (connection != null) {
			retrieveColumnInfo(connection);
		}
	}

	/**
	 * Clears and reloads the column list, so calling this again does not duplicate columns.
	 * Columns and keys are looked up by this table's catalog, schema and name (the name's pattern
	 * characters escaped).
	 */
	public void retrieveColumnInfo(Connection connection) throws SQLException {
		if (columns == null) {
			columns = new ArrayList();
		}
		columns.clear();
		DatabaseMetaData metaData = connection.getMetaData();
		String esc = metaData.getSearchStringEscape();
		// With escape "\", "MY_T%" becomes "MY\_T\%", so _ and % match themselves instead of
		// acting as wildcards; the escape is doubled first, otherwise the escapes added by the
		// later replacements would be doubled too.
		String namePattern = (esc == null || esc.length() == 0) ? this.name
				: this.name.replace(esc, esc + esc).replace("_", esc + "_").replace("%", esc + "%");
		// Columns:
		ResultSet rs = metaData.getColumns(this.catalog, this.scheme, namePattern, null);
		try {
			while (rs.next()) {
				DatabaseColumn column = new DatabaseColumn(rs);
				columns.add(column);
			}
		} finally {
			rs.close();
		}
		// PKS:
		rs = metaData.getPrimaryKeys(this.catalog, this.scheme, this.name);
		try {
			while (rs.next()) {
				this.primaryKeyName = rs.getString("PK_NAME");
				String colName = rs.getString("COLUMN_NAME");
				short seq = rs.getShort("KEY_SEQ");
				// Populate into columns
				DatabaseColumn column = this.getColumnByName(colName);
				if (column != null) {
					column.setPrimaryKey(true);
					column.setPrimaryKeySequence(seq);
				}
			}
		} finally {
			rs.close();
		}
	}

	/**
	 * Returns the SQL statement to create the table in a simple implementation.
	 */
	public String getSQLCreateTable(DatabaseMetaData metaData)
			throws SQLException {
		StringBuffer sb = new StringBuffer();

		sb.append("CREATE TABLE ");
		sb.append(this.name);
		sb.append(" (");
		boolean hasPreviousStatement = false;
		for (int i = 0; this.columns != null && i < this.columns.size(); i++) {
			DatabaseColumn column = (DatabaseColumn) this.columns.get(i);
			if (hasPreviousStatement) {
				sb.append(",\n");
			} else {
				hasPreviousStatement = true;
			}
			sb.append(column.getColumnDefinition(metaData));
		}
		// Primary Key:
		ArrayList keys = new ArrayList();
		for (int i = 0; this.columns != null && i < this.columns.size(); i++) {
			DatabaseColumn column = (DatabaseColumn) this.columns.get(i);
			if (column.isPrimaryKey()) {
				keys.add(column);
			}
		}
		// Orders key columns by KEY_SEQ: REGION with sequence 1 and ID with sequence 2 give
		// "PRIMARY KEY (REGION, ID)".
		Collections.sort(keys, new Comparator() {
			public boolean equals(Object obj) {
				return false;
			}

			public int compare(Object o1, Object o2) {
				return ((DatabaseColumn) o1).getPrimaryKeySequence()
						- ((DatabaseColumn) o2).getPrimaryKeySequence();
			}
		});
		if (keys.size() > 0) {
			StringBuffer sk = new StringBuffer();
			for (int i = 0; i < keys.size(); i++) {
				if (i != 0) {
					sk.append(", ");
				}
				sk.append(((DatabaseColumn) keys.get(i)).getColumnName());
			}
			// Keys come from the column list, so this comma always follows a column definition.
			sb.append(",\n");
			sb.append("PRIMARY KEY (");
			sb.append(sk.toString());
			sb.append(")");
		}
		sb.append("\n)");
		return sb.toString();
	}

	public DatabaseColumn getColumnByName(String name) {
		if (this.columns == null) {
			return null;
		}
		for (int i = 0; i < this.columns.size(); i++) {
			DatabaseColumn column = (DatabaseColumn) this.columns.get(i);
			// Exact, case-sensitive match; the first column with that name is returned.
			if (name.equals(column.getColumnName())) {
				return column;
			}
		}
		return null;
	}

	public boolean isNormalTable() {
		// Case-insensitive comparison; a null type gives false.
		return "TABLE".equalsIgnoreCase(this.type);
	}

	public boolean isView() {
		return "VIEW".equalsIgnoreCase(this.type);
	}

	public boolean isSystemTable() {
		return "SYSTEM TABLE".equalsIgnoreCase(this.type);
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeCatalog() {
		return typeCatalog;
	}

	public void setTypeCatalog(String typeCatalog) {
		this.typeCatalog = typeCatalog;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeScheme() {
		return typeScheme;
	}

	public void setTypeScheme(String typeScheme) {
		this.typeScheme = typeScheme;
	}
}
