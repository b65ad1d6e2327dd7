package com.asprise.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Describes a JDBC connection: a name for people, the driver class, URL and login.
 */
public class ConnectionDescriptor {

	String name;

	String driverClass;

	String url;

	String user;

	String password;

	String description;

	public ConnectionDescriptor(String name, String driverClass, String url, String user, String password) {
		this.name = name;
		this.driverClass = driverClass;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * Loads the driver class and opens a new connection.
	 * 
	 * @throws ClassNotFoundException
	 *             if the driver class can not be loaded
	 */
	public Connection getConnection() throws ClassNotFoundException, SQLException {
		Class.forName(driverClass);
		return DriverManager.getConnection(url, user, password);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toString() {
		return name;
	}
}
