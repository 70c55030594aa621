/*
 * Runs DBLP.main against the local database and against pages served through Fixtures.page. Given
 * a file argument, it imports papers from an XML dump into estrella.dblp. With no arguments, it
 * works from the rows already in the table: it fetches each row's ee link, saves any linked PDF
 * into the home folder, logs every row and copies its id into estrella.dblp_selection. Tables are
 * emptied first, so rows from earlier runs cannot change the result.
 */
package braralio.crawler;

import static braralio.crawler.Fixtures.page;
import static braralio.crawler.Fixtures.rows;
import static braralio.crawler.Fixtures.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBLPTest {

	@Test
	void importsThePapersOfTheListedConferences(@TempDir Path dir) throws Exception {
		// Emptied so that only the import below fills the table.
		sql("DELETE FROM estrella.dblp");
		Path xml = dir.resolve("dblp.xml");
		Files.writeString(xml, "<dblp>\n"
				+ "<inproceedings key=\"conf/www/Doe10\"><author>J. Doe</author><title>Mining the Web.</title>"
				+ "<year>2010</year><booktitle>WWW</booktitle><ee>http://doi.acm.org/10.1145/1.1</ee></inproceedings>\n"
				+ "<inproceedings key=\"conf/icml/Roe10\"><title>Learning.</title>"
				+ "<year>2010</year><booktitle>ICML</booktitle><ee>http://doi.acm.org/10.1145/1.2</ee></inproceedings>\n"
				+ "</dblp>\n");

		DBLP.main(new String[] { xml.toString() });

		// Only the WWW paper is expected, so the ICML entry is dropped; the author element has no
		// column.
		assertEquals("conf/www/Doe10|Mining the Web.|2010|WWW|http://doi.acm.org/10.1145/1.1\n",
				rows("SELECT id, title, year, conference, ee FROM estrella.dblp"));
	}

	@Test
	void downloadsThePdfsThatAcmAndSpringerPagesLink() throws Exception {
		sql("DELETE FROM estrella.dblp", "DELETE FROM estrella.dblp_selection",
				"INSERT INTO estrella.dblp VALUES ('conf/www/A', 'A a', 2010, 'WWW', 'http://dl.acm.org/citation.cfm?id=1'),"
						+ " ('conf/www/B', 'B', 2010, 'WWW', 'http://dx.doi.org/10.1007/b'),"
						+ " ('conf/www/C', 'C', 2010, 'WWW', 'http://www.example.org/c')");
		// The first row's page links its PDF by an anchor titled "FullText PDF" with a relative
		// href, resolved against that page's host.
		page("http://dl.acm.org/citation.cfm?id=1", "<a title=\"FullText PDF\" href=\"ft_gateway.cfm?id=1\">PDF</a>");
		page("http://dl.acm.org/ft_gateway.cfm?id=1", "%PDF a");
		// The second row's PDF anchor is found by its pagetype attribute; the test expects its
		// relative href to be fetched from link.springer.com.
		page("http://dx.doi.org/10.1007/b",
				"<a pagetype=\"rd_springer_com.book.chapter_full_text\" href=\"content/pdf/b.pdf\">PDF</a>");
		page("http://link.springer.com/content/pdf/b.pdf", "%PDF b");
		// Files there are removed, so the assertions see only this run's PDFs and log.
		Path home = Fixtures.folder("/home/jdoe");

		DBLP.main(new String[0]);

		// The PDF name is the id with / replaced by _.
		assertEquals("%PDF a", Files.readString(home.resolve("conf_www_A.pdf")));
		assertEquals("%PDF b", Files.readString(home.resolve("conf_www_B.pdf")));
		// Each log line holds the id, the url, whether a PDF was saved, the year, the conference
		// and the title with spaces as _; the third row has no known link and logs false. Blank
		// lines are dropped and the lines sorted, so neither order nor separators matter.
		assertEquals(List.of("conf/www/A http://dl.acm.org/citation.cfm?id=1 true 2010 WWW A_a",
				"conf/www/B http://dx.doi.org/10.1007/b true 2010 WWW B", "conf/www/C http://www.example.org/c false 2010 WWW C"),
				Files.readAllLines(home.resolve("DBLP-logfile.txt")).stream().filter(l -> !l.isEmpty()).sorted().toList());
		// Every row is selected, whether or not its PDF was downloaded.
		assertEquals("conf/www/A\nconf/www/B\nconf/www/C\n", rows("SELECT id FROM estrella.dblp_selection ORDER BY id"));
	}
}
