/*
 * Each test serves search and article pages through Fixtures.page, runs News.main with one site
 * key and compares the rows stored in estrella.pressArticle. Every site is searched for both Q1
 * and Q2. The article helper puts the date and body into each site's markup, so one page body
 * serves every crawler. Site keys differ in case ("bild", "SZ", "FAZ", "Welt") and must be passed
 * exactly as written.
 */
package braralio.crawler;

import static braralio.crawler.Fixtures.page;
import static braralio.crawler.Fixtures.rows;
import static braralio.crawler.Fixtures.sql;
import static java.lang.String.format;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Each crawler on search pages that list an article in the date range, one that its code skips
 * and one dated before 01.04.2013, or that end in a page without hits.
 */
class NewsCrawlerTest {

	/**
	 * The two search terms; Q2 is already URL-encoded, and it is stored in the subject column in
	 * that encoded form.
	 */
	private static final String Q1 = "Energiewende", Q2 = "erneuerbare%20Energien";
	/**
	 * The no-hits page, which ends a search that pages by number.
	 */
	private static final String NO_HITS = "<h3>Ihre Suche ergab keinen Treffer</h3>";
	/**
	 * Tail of one expected row after its url: subject Q1, the date at midnight (the 10:00 time is
	 * dropped), content "Text neu" followed by a newline, then the row's own newline.
	 */
	private static final String STORED = "|Energiewende|2013-05-01 00:00:00|Text neu\n\n";

	/** An article page in the shape that every crawler reads. */
	private static String article(String date) {
		// The date appears in an h3, a time element and a "created" span, and the paragraph sits
		// under a section and a chain of classed divs. Renaming one of these, as the focus and faz
		// tests do, hides the content from that site's reader.
		return "<h1>Titel</h1><h3>" + date + ", 10:00 Uhr</h3><time itemprop=\"pubdate\">" + date
				+ "</time><span class=\"created\">Mittwoch, " + date + ", 10:00</span><section class=\"body\">"
				+ "<div class=\"article-body\"><div class=\"articleContent landscape\"><div class=\"txt clearfix\">"
				+ "<div class=\"widget storyContent\"><p>Text neu</p></div></div></div></div></section>";
	}

	/** The articles that the crawler stored: url, subject, date and content. */
	private static String crawl(String site) throws Exception {
		// Emptied before each run, so the result holds only this crawl's rows.
		sql("DELETE FROM estrella.pressArticle");
		News.main(new String[] { site });
		return rows("SELECT url, subject, date_created, content FROM estrella.pressArticle");
	}

	@Test
	void bild() throws Exception {
		// Pages advance by resultsStart in steps of 500, equal to resultsPerPage.
		String search = "http://www.bild.de/suche.bild.html?type=article&query=%s&resultsStart=%d&resultsPerPage=500";
		String teaser = "<p class=\"entry-content\">\n<span>\n<a href=\"/%s.bild.html\">a</a></span></p>\n";
		// the old article stops the search from inside a nested element too
		page(format(search, Q1, 0),
				"<div>" + format(teaser, "politik/neu") + format(teaser, "regional/neu") + format(teaser, "politik/alt") + "</div>");
		// Never stored: the old article on the first page ends the Q1 search before offset 500 is
		// requested.
		page(format(search, Q1, 500), format(teaser, "politik/spaet"));
		// Q2 finds only the old article, so it adds no row.
		page(format(search, Q2, 0), format(teaser, "politik/alt"));
		page("http://www.bild.de/politik/neu.bild.html", article("01.05.2013"));
		page("http://www.bild.de/politik/spaet.bild.html", article("01.06.2013"));
		// In range yet missing from the expected rows, so this regional path is one the crawler
		// skips.
		page("http://www.bild.de/regional/neu.bild.html", article("01.05.2013"));
		page("http://www.bild.de/politik/alt.bild.html", article("28.03.2013"));

		assertEquals("http://www.bild.de/politik/neu.bild.html" + STORED, crawl("bild"));
	}

	@Test
	void spiegel() throws Exception {
		// The date range is fixed in the URL, and pageNumber counts from 0 for each term.
		String search = "http://www.spiegel.de/suche/index.html?suchbegriff=%s"
				+ "&quellenGroup=SPOX&fromDate=01.04.2013&toDate=31.03.2014&offsets=99999&pageNumber=%d";
		String teaser = "<div class=\"search-teaser\">\n<a href=\"%s.html\">a</a></div>";
		page(format(search, Q1, 0), format(teaser, "/politik/neu") + format(teaser, "/spiegel/print/neu"));
		// The no-hits page at page 1 ends the Q1 search.
		page(format(search, Q1, 1), NO_HITS);
		page(format(search, Q2, 0), NO_HITS);
		// Teaser hrefs are fetched in their print form: "/politik/neu.html" becomes
		// "/politik/neu-druck.html".
		page("http://www.spiegel.de/politik/neu-druck.html", article("01.05.2013"));
		page("http://www.spiegel.de/spiegel/print/neu-druck.html", article("01.05.2013"));

		// The url column holds the relative print path, not a full URL, and the /spiegel/print/
		// article is not stored.
		assertEquals("/politik/neu-druck.html" + STORED, crawl("spiegel"));
	}

	@Test
	void focus() throws Exception {
		String search = "http://www.focus.de/suche/?q=%s&sort=date&site=305";
		String teaser = "<span class=\"link noImage\"><a href=\"http://www.focus.de/%s.html\">a</a></span>";
		page(format(search, Q1), format(teaser, "politik/ohne") + format(teaser, "politik/neu") + format(teaser, "regional/neu")
				+ format(teaser, "politik/alt"));
		page(format(search, Q2), format(teaser, "politik/alt"));
		// Without the "articleContent landscape" class the content is not found, so this in-range
		// article is skipped.
		page("http://www.focus.de/politik/ohne.html", article("01.05.2013").replace("articleContent landscape", "other"));
		page("http://www.focus.de/politik/neu.html", article("01.05.2013"));
		page("http://www.focus.de/regional/neu.html", article("01.05.2013"));
		page("http://www.focus.de/politik/alt.html", article("28.03.2013"));

		assertEquals("http://www.focus.de/politik/neu.html" + STORED, crawl("focus"));
	}

	@Test
	void sz() throws Exception {
		String search = "http://suche.sueddeutsche.de/query/%s/sort/-docdatetime/page/0";
		String teaser = "<div class=\"teaser\"><span class=\"date\">%s</span><a href=\"http://www.sueddeutsche.de/%s\">a</a></div>";
		page(format(search, Q1), format(teaser, "01.05.2013", "politik/neu-1.1") + format(teaser, "01.05.2013", "muenchen/neu-1.2")
				+ format(teaser, "28.03.2013", "politik/alt-1.3"));
		page(format(search, Q2), format(teaser, "28.03.2013", "politik/alt-1.3"));
		page("http://www.sueddeutsche.de/politik/neu-1.1", article("01.05.2013"));
		page("http://www.sueddeutsche.de/muenchen/neu-1.2", article("01.05.2013"));
		page("http://www.sueddeutsche.de/politik/alt-1.3", article("28.03.2013"));

		assertEquals("http://www.sueddeutsche.de/politik/neu-1.1" + STORED, crawl("SZ"));
	}

	@Test
	void faz() throws Exception {
		String search = "http://www.faz.net/suche/?offset=0&cid=&index=&query=%s&allboosted="
				+ "&boostedresultsize=%%24boostedresultsize&from=01.04.2013&to=31.03.2014&chkBox_1=on&chkBox_2=on"
				+ "&chkBox_3=on&chkBox_4=on&chkBox_5=on&chkBox_6=on&chkBox_7=on&chkBox_8=on&chkBox_9=on&chkBox_10=on"
				+ "&chkBox_11=on&BTyp=redaktionelleInhalte&author=&username=&sort=date&resultsPerPage=80";
		// The date is read from the teaser's date span.
		String teaser = "<div class=\"teaser620\"><a href=\"/aktuell/%s.html\">a</a><span class=\"date\">%s</span></div>";
		page(format(search, Q1), format(teaser, "ohne", "01.05.2013") + format(teaser, "neu", "01.05.2013")
				+ format(teaser, "alt", "28.03.2013"));
		page(format(search, Q2), format(teaser, "alt", "28.03.2013"));
		page("http://faz.net/aktuell/ohne.html", article("01.05.2013").replace("section", "div"));
		page("http://faz.net/aktuell/neu.html", article("01.05.2013"));
		page("http://faz.net/aktuell/alt.html", article("28.03.2013"));

		assertEquals("http://faz.net/aktuell/neu.html" + STORED, crawl("FAZ"));
	}

	@Test
	void zeit() throws Exception {
		String search = "http://www.zeit.de/suche/index?q=%s&sort=aktuell&rezension=0&tmode=&from=01.03.2013&to=01.04.2014&p=1";
		// The first teaser's class gains " first"; the date is in the p element.
		String teaser = "<li class=\"button teaser%s\"><p>%s</p><a href=\"http://www.zeit.de/politik/%s\">a</a></li>";
		page(format(search, Q1), format(teaser, " first", "01.05.2013", "neu") + format(teaser, "", "28.03.2013", "alt"));
		page(format(search, Q2), format(teaser, " first", "28.03.2013", "alt"));
		page("http://www.zeit.de/politik/neu", article("01.05.2013"));
		page("http://www.zeit.de/politik/alt", article("28.03.2013"));

		assertEquals("http://www.zeit.de/politik/neu" + STORED, crawl("Zeit"));
	}

	@Test
	void welt() throws Exception {
		String search = "http://suchen.welt.de/woa/search.do?offset=0&length=10&order=date+asc&similar=&wtmc=suche_main"
				+ "&search=%s&mode=extended&date=period&dateFrom=01.04.2013&dateTo=31.03.2014&autor=&outputs=0";
		// A relative next link, resolved against the search host's /woa/ path, so page 2 is served
		// at suchen.welt.de/woa/search.do?page=2.
		String next = "<span class=\"page next\"><a href=\"search.do?page=2\">weiter</a></span>";
		String teaser = "<div class=\"article\"><span class=\"time\">%s</span><a href=\"http://www.welt.de/politik/%s.html\">a</a></div>";
		page(format(search, Q1), next + format(teaser, "01.05.2013", "neu") + format(teaser, "28.03.2013", "alt"));
		// This page also has a next link, but its only teaser is old and no page 3 exists, so
		// paging must stop here.
		page("http://suchen.welt.de/woa/search.do?page=2", next + format(teaser, "28.03.2013", "alt"));
		// the second query starts at its own search, whose only page has no next link
		page(format(search, Q2), format(teaser, "01.05.2013", "neu2"));
		page("http://www.welt.de/politik/neu.html", article("01.05.2013"));
		page("http://www.welt.de/politik/neu2.html", article("01.05.2013"));
		page("http://www.welt.de/politik/alt.html", article("28.03.2013"));

		// Rows appear in crawl order, and the Q2 row keeps the encoded term as its subject.
		assertEquals("http://www.welt.de/politik/neu.html" + STORED
				+ "http://www.welt.de/politik/neu2.html" + STORED.replace("Energiewende", "erneuerbare%20Energien"), crawl("Welt"));
	}
}
