package braralio.crawler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import web.WebStandIn;

/** Rows in the local MariaDB and pages served by the web stand-in. */
class Fixtures {

	private static Path web;

	static void sql(String... statements) throws SQLException {
		// No default database is named, so each statement has to name its schema, as in
		// estrella.dblp.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "");
				Statement s = c.createStatement()) {
			for (String statement : statements)
				s.execute(statement);
		}
	}

	/** The rows of a query, columns joined by |, one row a line. */
	static String rows(String query) throws SQLException {
		String rows = "";
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "");
				ResultSet rs = c.createStatement().executeQuery(query)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					rows += (i > 1 ? "|" : "") + rs.getString(i);
				rows += "\n";
			}
		}
		return rows;
	}

	/** Serves content at url through the JVM's HTTP proxy settings. */
	static void page(String url, String content) throws IOException {
		if (web == null) {
			web = Files.createTempDirectory("web");
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", "" + WebStandIn.start(0, web).getAddress().getPort());
		}
		Path file = WebStandIn.file(web, url);
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
	}

	/** A folder, created where missing, without the files it held. */
	static Path folder(String path) throws IOException {
		Path folder = Files.createDirectories(Path.of(path));
		// Deletes only the files directly inside; subfolders and their contents stay.
		for (File file : folder.toFile().listFiles())
			if (file.isFile())
				file.delete();
		return folder;
	}
}
