/*
 * Checks the two modes of News.main. With no arguments, each estrella.pressArticle row is exported
 * into a folder named by its author: an .html copy of the stored estrella.site page, or else of
 * the live page, plus a .txt of the content column. With "rename", files in Zeit are copied into
 * Zeit2 under their last 32 characters.
 */
package braralio.crawler;

import static braralio.crawler.Fixtures.page;
import static braralio.crawler.Fixtures.sql;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class NewsTest {

	@Test
	void exportsEachArticleButPrMaterialAsHtmlAndTxt() throws Exception {
		// The escaped \n in the SQL literal stores real newlines, so the content has a blank line,
		// runs of spaces and an "Anzeige" line. Row c's stored page starts with the PR-material
		// notice.
		sql("DELETE FROM estrella.pressArticle", "DELETE FROM estrella.site",
				"INSERT INTO estrella.pressArticle (url, author, content) VALUES"
						+ " ('http://www.bild.de/politik/artikel-a.bild.html', 'bild', 'Erster   Satz\\n\\n Anzeige \\nZweiter Satz'),"
						+ " ('http://www.focus.de/politik/artikel-b.html', 'focus', 'B'),"
						+ " ('http://www.bild.de/politik/artikel-c.bild.html', 'bild', 'C'),"
						+ " ('http://www.focus.de/politik/artikel-d.html', 'focus', 'D')",
				"INSERT INTO estrella.site VALUES ('http://www.bild.de/politik/artikel-a.bild.html', '<p>A</p>'),"
						+ " ('http://www.bild.de/politik/artikel-c.bild.html', 'PR-Material von Kunden der news aktuell GmbH,')");
		// Row b has no estrella.site entry, so its HTML comes from the fetched page.
		page("http://www.focus.de/politik/artikel-b.html", "<p>B</p>");
		Path bild = Fixtures.folder("/home/user/work/presse/bild");
		Path focus = Fixtures.folder("/home/user/work/presse/focus");

		News.main(new String[0]);

		// The name is the url's last 32 characters with / as _, plus the extension:
		// "d.de/politik/artikel-a.bild.html" is exactly 32.
		assertEquals("<p>A</p>", Files.readString(bild.resolve("d.de_politik_artikel-a.bild.html.html")));
		// "Erster   Satz\n\n Anzeige \nZweiter Satz" loses the space run, the blank line and the
		// Anzeige line, and each kept line ends with a newline.
		assertEquals("Erster Satz\nZweiter Satz\n", Files.readString(bild.resolve("d.de_politik_artikel-a.bild.html.txt")));
		// Only a's two files; the PR-material row c produces none.
		assertEquals(2, bild.toFile().list().length);
		assertEquals("<p>B</p>", Files.readString(focus.resolve(".focus.de_politik_artikel-b.html.html")));
		// a page that neither is stored nor loads: only its text
		assertEquals("D\n", Files.readString(focus.resolve(".focus.de_politik_artikel-d.html.txt")));
		// b's .html and .txt plus d's .txt.
		assertEquals(3, focus.toFile().list().length);
	}

	@Test
	void copiesZeitExportsUnderTheirLast32Characters() throws Exception {
		Path zeit = Fixtures.folder("/home/user/work/presse/Zeit");
		Path zeit2 = Fixtures.folder("/home/user/work/presse/Zeit2");
		Files.writeString(zeit.resolve("www.zeit.de_politik_2013-05_energiewende-artikel.html"), "<p>Z</p>");
		// A name shorter than 32 characters is copied unchanged.
		Files.writeString(zeit.resolve("kurz.txt"), "K");

		News.main(new String[] { "rename" });

		String[] names = zeit2.toFile().list();
		Arrays.sort(names);
		// "013-05_energiewende-artikel.html" is the last 32 characters of the long name.
		assertArrayEquals(new String[] { "013-05_energiewende-artikel.html", "kurz.txt" }, names);
		assertEquals("<p>Z</p>", Files.readString(zeit2.resolve("013-05_energiewende-artikel.html")));
	}
}
