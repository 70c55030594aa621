/*
 * Runs Database against the local server. It checks that an unreachable database defers its error
 * to each call, and that a failed update does not carry its queued values into the next one.
 */
package braralio.db;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class DatabaseTest {

	@Test
	void aDatabaseThatCannotBeReachedFailsEachQuery() {
		// Construction returns normally; the error only appears on use.
		Database db = new Database("no_such_database");

		assertThrows(SQLException.class, () -> db.executeQuery("SELECT 1"));
		db.addValue("url", "http://www.bild.de/a");
		assertThrows(SQLException.class, () -> db.updateInto("INSERT", "pressArticle"));
	}

	@Test
	void aFailedInsertIsReportedAndItsValuesForgotten() throws SQLException {
		Database db = new Database("estrella");
		db.addValue("url", "http://www.bild.de/a");
		// REPLACE succeeds whether or not the row exists, so url a is present afterwards.
		db.updateInto("REPLACE", "pressArticle");

		db.addValue("url", "http://www.bild.de/a");
		// The test expects inserting an existing url to fail.
		assertThrows(SQLException.class, () -> db.updateInto("INSERT", "pressArticle"));
		db.addValue("url", "http://www.bild.de/b");
		// This passes only if a's value was cleared; otherwise url would be queued twice and the
		// statement would fail.
		db.updateInto("REPLACE", "pressArticle");
	}
}
