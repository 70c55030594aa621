/*
 * Tests the two modes of WikiLogs.main. "crawl" saves the pagecounts files linked from a month's
 * dump listing into the data folder. "read" filters the hourly files in the work folder into its
 * enwiki subfolder.
 */
package braralio.crawler;

import static braralio.crawler.Fixtures.page;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class WikiLogsTest {

	@Test
	void savesThePagecountsFilesThatAMonthsListingLinks() throws Exception {
		page("http://dumps.wikimedia.org/other/pagecounts-raw/2010/2010-09/",
				"<a href=\"projectcounts-20100901-000000\">p</a><a href=\"pagecounts-20100901-000000.gz\">d</a>");
		page("http://dumps.wikimedia.org/other/pagecounts-raw/2010/2010-09/pagecounts-20100901-000000.gz", "en A 2 1");
		Path logs = Fixtures.folder("/data/jdoe/wikilogs");

		// The test expects "9" to select the 2010-09 listing served above.
		WikiLogs.main(new String[] { "crawl", "9" });

		assertEquals("en A 2 1", Files.readString(logs.resolve("pagecounts-20100901-000000.gz")));
		assertEquals(1, logs.toFile().list().length);
	}

	@Test
	void keepsTheEnglishPagesVisitedMoreThanOnce() throws Exception {
		Path logs = Fixtures.folder("/home/jdoe/work/wikilogs");
		Fixtures.folder("/home/jdoe/work/wikilogs/enwiki");
		// Each line holds the project, the page title, the visit count and the bytes.
		Files.writeString(logs.resolve("pagecounts-20100901-000000"),
				"en Main_Page 5 100\nen Rare 1 10\nde Seite 7 10\nen.b Book 3 10\n");

		WikiLogs.main(new String[] { "read" });

		// Only lines whose project is exactly "en" and whose count is above 1 are kept, reduced to
		// title and count; Rare (1), de and en.b are dropped.
		assertEquals("Main_Page 5\n", Files.readString(logs.resolve("enwiki/pagecounts-20100901-000000")));
	}
}
