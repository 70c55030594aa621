/*
 * Opens a JDBC connection from the host, port, user and password in the classpath resource
 * database.properties, then either runs raw SQL into the public result set or builds parameterized
 * inserts. A failed connection does not throw at construction; the error is kept and thrown by
 * every later executeQuery or updateInto. An insert is built by addValue calls that queue
 * column/value pairs in two parallel lists. updateInto then binds those pairs in order and clears
 * the lists, whether or not the statement succeeds.
 */
package braralio.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * A connection to one MySQL/MariaDB database, set up by database.properties.
 */
public class Database {

	/**
	 * Replaced by each executeQuery call; callers read rows from whatever the last query returned.
	 */
	public ResultSet rs;

	/**
	 * Null when the constructor could not connect; failure then holds the cause.
	 */
	private Connection connection;
	private SQLException failure;
	/**
	 * Parallel to values: columns.get(i) names the column that values.get(i) is bound to, as
	 * parameter i + 1.
	 */
	private List<String> columns = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	/** The default database of database.properties. */
	public Database() {
		this(null);
	}

	public Database(String name) {
		Properties settings = new Properties();
		try (InputStream in = Database.class.getResourceAsStream("/database.properties")) {
			settings.load(in);
			// A null name falls back to the "database" property, so new Database() and new
			// Database(null) reach the same database.
			if (name == null)
				name = settings.getProperty("database");
			connection = DriverManager.getConnection("jdbc:mysql://" + settings.getProperty("host") + ":"
					+ settings.getProperty("port") + "/" + name + "?characterEncoding=UTF-8",
					settings.getProperty("user"), settings.getProperty("password"));
		} catch (IOException | SQLException e) {
			// The error is stored instead of thrown, so construction returns normally and the
			// caller first sees the error on executeQuery or updateInto.
			failure = new SQLException("no connection to database " + name, e);
		}
	}

	public void executeQuery(String sql) throws SQLException {
		if (connection == null)
			throw failure;
		rs = connection.createStatement().executeQuery(sql);
	}

	public void addValue(String column, String value) {
		columns.add(column);
		values.add(value);
	}

	public void addValue(String column, Date value) {
		columns.add(column);
		// A Date is converted to a Timestamp so that setObject keeps the time of day, not only the
		// date; a null Date is queued as null.
		values.add(value == null ? null : new Timestamp(value.getTime()));
	}

	/**
	 * Runs "VERB INTO table (columns) VALUES (...)" with the values added since
	 * the last call, then forgets them.
	 */
	public void updateInto(String verb, String table) throws SQLException {
		if (connection == null)
			throw failure;
		// One marker per queued column: with 3 columns, "?" plus ", ?" repeated twice gives "?, ?,
		// ?". With nothing queued, repeat(-1) throws IllegalArgumentException before any SQL is
		// sent.
		String marks = "?" + ", ?".repeat(columns.size() - 1);
		String sql = verb + " INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + marks + ")";
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			// JDBC parameters are numbered from 1, hence i + 1.
			for (int i = 0; i < values.size(); i++)
				statement.setObject(i + 1, values.get(i));
			statement.executeUpdate();
		} finally {
			// Clearing in finally means a failed statement also drops its values, so the next
			// addValue starts a fresh row instead of extending the failed one.
			columns.clear();
			values.clear();
		}
	}
}
