package com.asprise.util.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Wrapper for a column of a table, created from a row of
 * <code>databaseMetaData.getColumns(...)</code>.
 */
public class DatabaseColumn {

	private String columnName;

	private String typeName;

	private int dataType;

	private int columnSize;

	private int decimalDigits;

	private boolean nullable;

	private String defaultValue;

	private boolean primaryKey;

	private int primaryKeySequence;

	/**
	 * Reads the current row of a getColumns result set.
	 */
	public DatabaseColumn(ResultSet rs) throws SQLException {
		this.columnName = rs.getString("COLUMN_NAME");
		this.typeName = rs.getString("TYPE_NAME");
		this.dataType = rs.getInt("DATA_TYPE");
		this.columnSize = rs.getInt("COLUMN_SIZE");
		this.decimalDigits = rs.getInt("DECIMAL_DIGITS");
		this.nullable = rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
		this.defaultValue = rs.getString("COLUMN_DEF");
	}

	/**
	 * Returns the column's part of a CREATE TABLE statement, such as
	 * <code>NAME VARCHAR(20) DEFAULT 'x' NOT NULL</code>. The size (and scale) is written only
	 * for types whose type info in metaData lists create parameters, or, for a type not listed
	 * there or listed without them, for character and decimal types. A type that takes only a
	 * SCALE gets its decimal digits; a size the database reports as unbounded is not written.
	 */
	public String getColumnDefinition(DatabaseMetaData metaData) throws SQLException {
		StringBuffer sb = new StringBuffer();
		sb.append(columnName).append(' ').append(typeName);
		// Types the database does not list by this name take their parameters by the JDBC type.
		String params = (dataType == Types.DECIMAL || dataType == Types.NUMERIC) ? "PRECISION,SCALE"
				: (dataType == Types.CHAR || dataType == Types.VARCHAR) ? "LENGTH" : null;
		ResultSet rs = metaData.getTypeInfo();
		while (rs.next()) {
			if (typeName.equalsIgnoreCase(rs.getString("TYPE_NAME"))) {
				if (rs.getString("CREATE_PARAMS") != null) {
					params = rs.getString("CREATE_PARAMS");
				}
				break;
			}
		}
		rs.close();
		if (params != null && params.trim().equalsIgnoreCase("SCALE")) {
			sb.append('(').append(decimalDigits).append(')');
		} else if (params != null && params.trim().length() > 0 && columnSize > 0
				&& columnSize < Integer.MAX_VALUE) {
			sb.append('(').append(columnSize);
			if (params.indexOf(',') != -1) {
				sb.append(',').append(decimalDigits);
			}
			sb.append(')');
		}
		if (defaultValue != null) {
			sb.append(" DEFAULT ").append(defaultValue);
		}
		if (!nullable) {
			sb.append(" NOT NULL");
		}
		return sb.toString();
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public int getPrimaryKeySequence() {
		return primaryKeySequence;
	}

	public void setPrimaryKeySequence(int primaryKeySequence) {
		this.primaryKeySequence = primaryKeySequence;
	}
}
