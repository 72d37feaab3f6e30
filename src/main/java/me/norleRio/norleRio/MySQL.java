/*
 * Keeps one static JDBC connection to MySQL, opened by connect from the host, database, user and
 * password fields of norleRio, and runs raw SQL strings on it. Update runs statements that return
 * no rows, and Query runs statements that return a result set. connect must run first, and each
 * method prints the trace of any SQLException instead of throwing it.
 */
package me.norleRio.norleRio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MySQL {
	static Connection con;

	// Host may carry a port, as in 127.0.0.1:3306
	public static void connect() {
		try {
			con = DriverManager.getConnection("jdbc:mysql://" + norleRio.MySQL_host + "/" + norleRio.MySQL_db, norleRio.MySQL_user, norleRio.MySQL_pass);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void close() {
		try {
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void Update(String qry) {
		// try-with-resources closes the statement after the update, even when executeUpdate
		// throws.
		try (Statement st = con.createStatement()) {
			st.executeUpdate(qry);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** The caller closes the ResultSet, and with it its statement. */
	public static ResultSet Query(String qry) {
		try {
			Statement st = con.createStatement();
			st.closeOnCompletion();
			return st.executeQuery(qry);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
