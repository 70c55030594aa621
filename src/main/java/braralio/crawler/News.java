/*
 * Crawls the search result pages of several news sites for two fixed query terms, opens each
 * listed article, extracts its publication date and paragraph text, and stores articles dated
 * inside a fixed window as rows of the pressArticle table. It can also export the stored rows to
 * files. main picks the job from the first argument and sets start_date and end_date. Each source
 * then has a driver that pages through its search results and a search method that walks one
 * result page. The methods share one Text loader and the static fields content, date and url, so a
 * search method resets them before each article and reads them right after the extraction step
 * fills them. A negative return from a search method means an article older than start_date was
 * reached, and the driver stops paging for that query.
 */
package braralio.crawler;

import braralio.db.Database;
import braralio.text.Text;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class News {

	/**
	 * db serves only the export query in exportDB, while writeDb receives every crawled row, so
	 * the export's open result set and the crawler's inserts go through separate Database objects.
	 */
	private static Database db = new Database("estrella");
	private static Database writeDb = new Database("estrella");

	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"dd.MM.yyyy, HH:mm");
	private static SimpleDateFormat isoDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Every date parse in this class uses this pattern, so each source's date text is first cut
	 * down to a ten-character dd.MM.yyyy string such as "05.11.2013".
	 */
	private static SimpleDateFormat germanDateFormat = new SimpleDateFormat(
			"dd.MM.yyyy");
	private static SimpleDateFormat usDateFormat = new SimpleDateFormat(
			"EEE MMM d HH:mm:ss z yyyy", Locale.US);
	private static SimpleDateFormat germanDateTimeFormat = new SimpleDateFormat(
			"dd. mm. yyyy, HH:mm", Locale.GERMANY);
	private static SimpleDateFormat mysqlFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/**
	 * Per-article scratch state shared across methods; a value stays from the previous article
	 * unless the caller resets it.
	 */
	private static String name = null;
	private static String url = null;
	private static Date created = null;
	private static int textCounter = 0;
	private static String[] textArray = null;
	private static String[] userArray = null;
	private static int[] commentNrArray = null;
	/**
	 * content and date are filled by the extraction code and read by the calling search method
	 * immediately afterwards to build the database row.
	 */
	private static String content;
	private static String headline;
	private static Date date;

	private static boolean newURL = false;

	/**
	 * Window bounds for storing articles; main sets them before any crawl, and every search method
	 * compares parsed dates against them.
	 */
	private static Date start_date = null;
	private static Date end_date = null;

	/**
	 * The one loader for every page; the code reads getText or getXML after each loadUrl and keeps
	 * the result page's fragment in a local before any article page is loaded.
	 */
	public static Text text = new Text();

	/**
	 * Without arguments the stored articles are exported; a known source name runs that crawler,
	 * "rename" runs renameFiles, and any other argument does nothing.
	 */
	public static void main(String[] args) throws Exception {
		// Both dates parse to midnight, so an article dated 31.03.2014 equals end_date rather than
		// lying before it.
		start_date = germanDateFormat.parse("01.04.2013");
		end_date = germanDateFormat.parse("31.03.2014");

		if (args.length == 0)
			exportDB();
		else if (args[0].equals("bild"))
			bild();
		else if (args[0].equals("spiegel"))
			spiegel();
		else if (args[0].equals("focus"))
			focus();
		else if (args[0].equals("SZ"))
			SZ();
		else if (args[0].equals("FAZ"))
			FAZ();
		else if (args[0].equals("Zeit"))
			Zeit();
		else if (args[0].equals("Welt"))
			Welt();
		else if (args[0].equals("rename"))
			renameFiles();

	}

	/**
	 * Requests up to 300 result pages of 500 hits per query; resultsStart is i * 500, so i = 2
	 * asks for hits from 1000 on. A negative return from searchBild ends paging for the current
	 * query only.
	 */
	public static void bild() throws Exception {

		String[] queries = { "Energiewende", "erneuerbare%20Energien" };

		for (int j = 0; j < queries.length; j++) {
			String query = queries[j];
			for (int i = 0; i < 300; i++) {

				int nr = i * 500;
				System.out.println(i);
				text
						.loadUrl(
								"http://www.bild.de/suche.bild.html?type=article&query="
										+ query + "&resultsStart=" + nr
										+ "&resultsPerPage=500", true);
				DocumentFragment d = text.getXML();
				if (searchBild(d, query) < 0)
					break;
			}

		}
	}

	/**
	 * Depth-first walk over the result page. A P element whose class is entry-content is treated
	 * as a hit, and its link is taken from child 1 of child 1. Other nodes are searched
	 * recursively, and a -1 from any depth is passed straight up, so one article before start_date
	 * ends the whole page and the driver's paging. Articles without a parsed date are skipped.
	 * Only dates strictly before end_date are stored, so an article dated 31.03.2014 is not
	 * written here.
	 */
	public static int searchBild(Node node, String search) throws Exception {
		NodeList list = node.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {

			if (list.item(i).getNodeName().equals("P")
					&& list.item(i).getAttributes().getNamedItem("class") != null
					&& list.item(i).getAttributes().getNamedItem("class")
							.getTextContent().equals("entry-content")) {
				if (list.item(i).getChildNodes().getLength() > 1
						&& list.item(i).getChildNodes().item(1).getChildNodes()
								.getLength() > 1) {
					String link = list.item(i).getChildNodes().item(1)
							.getChildNodes().item(1).getAttributes()
							.getNamedItem("href").getTextContent();
					// The href is site-relative, so the host is prefixed before the article is
					// loaded or stored.
					link = "http://www.bild.de" + link;
					// Reset so that extractBild appends to empty text, and so a null date
					// afterwards means this article's date was not found.
					content = "";
					date = null;
					headline = "";
					if (!link.startsWith("http://www.bild.de/regional")) {
						System.out.println(link);
						text.loadUrl(link, true);
						DocumentFragment d = text.getXML();
						extractBild(d);

						// only store the article if its date was found
						if (date != null) {

							System.out
									.println(date.toString() + " "
											+ start_date.toString());
							if (date.before(start_date)) {
								return -1;
							} else if (date.before(end_date)) {

								writeDb.addValue("url", link);
								writeDb.addValue("author", "bild");
								writeDb.addValue("subject", search);
								writeDb.addValue("date_created", date);
								writeDb.addValue("content", content);
								// The five addValue calls queue the columns of one row, which
								// updateInto then writes into pressArticle.
								writeDb.updateInto("REPLACE", "pressArticle");

							}
						}
					}

				}
			} else if (searchBild(list.item(i), search) < 0) {
				return -1;
			}

		}

		return 1;

	}

	/**
	 * Appends the paragraph text of every div with class "txt clearfix" to content. It then joins
	 * the texts of all pubdate time tags with spaces and parses the first ten characters. For
	 * example, "12.06.2013 14:05" yields 12.06.2013. Joined text shorter than ten characters makes
	 * substring throw. The method returns 1 in every case.
	 */
	public static int extractBild(Node node) throws SQLException, ParseException {
		ArrayList<Node> texts = text.searchTag(node.getChildNodes(), "div",
				"class", "txt clearfix");
		Iterator<Node> txt_iter = texts.iterator();
		while (txt_iter.hasNext()) {
			Node txt_found = txt_iter.next();
			content += getTextHtmlP(txt_found);
		}

		ArrayList<Node> tags = text.searchTag(node.getChildNodes(), "time",
				"itemprop", "pubdate");
		String datestring = "";
		if (!tags.isEmpty()) {
			for (Node tag : tags) {

				datestring += tag.getTextContent().trim().replace('\n', ' ')
						+ " ";
			}

			date = germanDateFormat.parse(datestring.substring(0, 10));
		}

		return 1;

	}

	/**
	 * A P element contributes its whole trimmed text plus a newline and is not descended into.
	 * Other nodes with children are recursed. A childless BR yields a newline, and every other
	 * leaf, including text outside P, yields nothing. For a div holding p "A", br and p "B", the
	 * result is "A\n\nB\n".
	 */
	public static String getTextHtmlP(Node node) {

		String text = "";

		String nodeName = node.getNodeName();
		if (nodeName.toUpperCase().equals("P"))
			text += node.getTextContent().trim() + "\n";
		else if (node.hasChildNodes()) {
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
				text += getTextHtmlP(list.item(i));
		} else if (nodeName.toUpperCase().equals("BR"))
			text += "\n";
		return text;
	}

	/**
	 * Pages through at most 1545 result pages per query. Paging stops on the no-hit heading or a
	 * negative searchSpiegel result. A page whose text is null is skipped without stopping.
	 */
	public static void spiegel() throws Exception {

		String[] queries = { "Energiewende", "erneuerbare%20Energien" };

		for (int j = 0; j < queries.length; j++) {
			String query = queries[j];

			for (int i = 0; i < 1545; i++) {
				System.out.println(i);

				System.out
						.println("http://www.spiegel.de/suche/index.html?suchbegriff="
								+ query
								+ "&quellenGroup=SPOX&fromDate=01.04.2013&toDate=31.03.2014&offsets=99999&pageNumber="
								+ i);
				text
						.loadUrl(
								"http://www.spiegel.de/suche/index.html?suchbegriff="
										+ query
										+ "&quellenGroup=SPOX&fromDate=01.04.2013&toDate=31.03.2014&offsets=99999&pageNumber="
										+ i, true);
				String html = text.getText();
				if (html != null) {
					if (html
							.contains("<h3>Ihre Suche ergab keinen Treffer</h3>"))
						break;
					DocumentFragment d = text.getXML();
					if (searchSpiegel(d, query) < 0)
						break;
				}
			}
		}
	}

	/**
	 * Walks the result page recursively. For each DIV of class search-teaser whose child 1 is an A
	 * element, it loads the print variant of the linked article and stores it when extractSpiegel
	 * returns 1. Links starting with "/spiegel/print" are skipped. Any link shorter than 14
	 * characters makes the substring check throw.
	 */
	public static int searchSpiegel(Node node, String searchterm) throws Exception {

		NodeList list = node.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			boolean found = false;
			if (list.item(i).getNodeName().equals("DIV")
					&& list.item(i).getAttributes().getNamedItem("class") != null
					&& list.item(i).getAttributes().getNamedItem("class")
							.getTextContent().equals("search-teaser")
					&& list.item(i).hasChildNodes()) {
				NodeList listLink = list.item(i).getChildNodes();
				if (listLink.item(1).getNodeName().equals("A")) {
					String link = listLink.item(1).getAttributes()
							.getNamedItem("href").getTextContent();

					String linkPrint = null;
					if (!link.substring(0, 14).equals("/spiegel/print")) {
						// insert "-druck" before the ".html" ending to get the print version
						int position = link.length() - 5;
						// The last five characters are taken as the ".html" ending, so
						// "/politik/x.html" becomes "/politik/x-druck.html".
						linkPrint = link.substring(0, position) + "-druck"
								+ link.substring(position);
						content = "";
						date = null;
						created = null;
						System.out.println(linkPrint);
						text.loadUrl(linkPrint, true);
						String html = text.getText();
						if (html != null) {
							DocumentFragment d = text.getXML();
							int success = extractSpiegel(d);
							if (success == 1) {

								writeDb.addValue("url", linkPrint);
								writeDb.addValue("author", "spiegel");
								writeDb.addValue("subject", searchterm);
								writeDb.addValue("date_created", date);
								writeDb.addValue("content", content);
								writeDb.updateInto("REPLACE", "pressArticle");

							} else if (success == -1)
								return 1;
						}
					}
				}
			}

			// Each child is also searched recursively, so teasers nested at any depth below the
			// page root are reached.
			if (!found) {
				searchSpiegel(list.item(i), searchterm);
			}

		}// for

		return 1;
	}

	/**
	 * Reads the date from the first H3 and the body from every P element on the page. The headline
	 * comes from the first H1, which must exist or get(0) throws. Worked date example: "03. Juni
	 * 2013, 12:00 Uhr" loses "Uhr", becomes "03. 06. 2013, 12:00", loses its spaces and is cut to
	 * "03.06.2013". The method returns 1 whenever it completes.
	 */
	public static int extractSpiegel(Node node) throws SQLException,
			ParseException, SAXException, IOException {

		ArrayList<Node> h3s = text.searchTag(node.getChildNodes(), "H3");
		if (!h3s.isEmpty()) {

			Node h3 = h3s.get(0);
			String timestring = h3.getTextContent();
			// A replacement character is turned into ä so that a mis-decoded March name still
			// matches the month list below.
			timestring = timestring.replace("Uhr", "").replace("\ufffd", "\u00e4")
					.trim();
			String[] monate = { "Januar", "Februar", "M\u00e4rz", "April", "Mai",
					"Juni", "Juli", "August", "September", "Oktober",
					"November", "Dezember" };
			String[] monat_int = { "01.", "02.", "03.", "04.", "05.", "06.",
					"07.", "08.", "09.", "10.", "11.", "12." };
			for (int i = 0; i < monate.length; i++) {
				timestring = timestring.replace(monate[i], monat_int[i]);
			}
			// Spaces are removed only after the month replacement, because the month names need to
			// be matched in the original text.
			timestring = timestring.replace(" ", "").substring(0, 10);
			System.out.println(timestring);
			date = germanDateFormat.parse(timestring);

		}

		content = "";
		ArrayList<Node> ps = text.searchTag(node.getChildNodes(), "P");

		for (Node p : ps)
			content += p.getTextContent().trim() + "\n";

		ArrayList<Node> headlines = text.searchTag(node.getChildNodes(), "H1");
		headline = headlines.get(0).getTextContent().trim();
		return 1;

	}

	/**
	 * Paging for each query starts at result page 305 and runs until the no-hit heading, a
	 * negative searchFocus result or page 9998.
	 */
	public static void focus() throws Exception {

		String[] queries = { "Energiewende", "erneuerbare%20Energien" };
		for (int j = 0; j < queries.length; j++) {
			String query = queries[j];

			for (int i = 305; i < 9999; i++) {
				System.out.println(i);

				System.out.println("http://www.focus.de/suche/?q=" + query
						+ "&sort=date&site=" + i);
				text.loadUrl("http://www.focus.de/suche/?q=" + query
						+ "&sort=date&site=" + i, true);
				String html = text.getText();
				if (html != null) {
					if (html
							.contains("<h3>Ihre Suche ergab keinen Treffer</h3>"))
						break;
					DocumentFragment d = text.getXML();
					if (searchFocus(d, query) < 0)
						break;
				}
			}
		}

	}

	/**
	 * For each span of class "link noImage", the first link's href is used as an absolute article
	 * URL, and links into the regional section are skipped. A teaser without any link returns 0,
	 * which ends this page but not the paging. Articles whose content div is missing, or whose
	 * text contains "<table>", are not stored. A date equal to end_date is still stored, because
	 * only dates after it are excluded.
	 */
	public static int searchFocus(Node node, String searchterm)
			throws Exception {

		NodeList childs = node.getChildNodes();

		ArrayList<Node> nodes = text.searchTag(childs, "span", "class",
				"link noImage");
		for (Node teaser : nodes) {
			NodeList link_childs = teaser.getChildNodes();
			ArrayList<Node> links = text.searchTag(link_childs, "a");
			if (links.isEmpty())
				return 0;

			url = links.get(0).getAttributes().getNamedItem("href")
					.getTextContent();
			if (!url
					.startsWith("http://www.focus.de/regional/")) {

				text.loadUrl(url, true);
				// The full URL has already been loaded; only the stored value is cut to at most
				// 255 characters.
				if (url.length() > 255)
					url = url.substring(0, 255);

				content = "";
				date = null;
				if (text.getText() != null) {
					NodeList page_childs = text.getXML().getChildNodes();

					String datestring = text.searchTag(page_childs,
							"span", "class", "created").get(0)
							.getTextContent().trim();
					// Text after the first comma and the following space is kept, then the first
					// ten characters: "Freitag, 14.02.2014, 09:12" gives "14.02.2014".
					datestring = datestring.substring(datestring.indexOf(",") + 2);
					datestring = datestring.substring(0, 10);

					System.out.println(datestring);
					date = germanDateFormat.parse(datestring);

					if (date.before(start_date)) {
						return -1;
					} else if (!date.after(end_date)) {

						ArrayList<Node> textpart = text.searchTag(page_childs,
								"div", "class", "articleContent landscape");
						// Two content-box class names are tried in turn; if neither exists, the
						// article is skipped and the next teaser is processed.
						if (textpart.isEmpty())
							textpart = text.searchTag(page_childs, "div",
									"class", "articleContent small");
						if (textpart.isEmpty())
							continue;

						ArrayList<Node> ps = text.searchTag(textpart.get(0)
								.getChildNodes(), "p");
						for (Node p : ps)
							content += p.getTextContent().trim() + "\n";

						if (!(content.contains("<table>")))
						{
							writeDb.addValue("url", url);
							writeDb.addValue("author", "focus");
							writeDb.addValue("subject", searchterm);
							writeDb.addValue("date_created", date);
							writeDb.addValue("content", content);
							writeDb.updateInto("REPLACE", "pressArticle");
						}

					}
				}

			}

		}// for

		return 1;

	}

	/**
	 * Result pages are requested from page 0 with sorting on -docdatetime; queries[j] in the URL
	 * is the same string as query.
	 */
	public static void SZ() throws Exception {

		String[] queries = { "Energiewende", "erneuerbare%20Energien" };
		for (int j = 0; j < queries.length; j++) {
			String query = queries[j];
			for (int i = 0; i < 9999; i++) {
				System.out.println(i);

				String search_url = ("http://suche.sueddeutsche.de/query/"
						+ queries[j] + "/sort/-docdatetime/page/" + i);
				System.out.println(search_url);
				text.loadUrl(search_url, true);
				String html = text.getText();
				if (html != null) {
					if (html
							.contains("<h3>Ihre Suche ergab keinen Treffer</h3>"))
						break;
					DocumentFragment d = text.getXML();
					if (searchSZ(d, query) < 0)
						break;
				}
			}
		}
	}

	/**
	 * The date is read from each teaser's span of class date before anything is loaded, so an
	 * article outside the window is never fetched. The first teaser older than start_date returns
	 * -1, while teasers newer than end_date are skipped and the loop goes on. The munich section
	 * and three listed URLs are excluded. A found body section is stored even when it holds no p
	 * elements, which gives empty content.
	 */
	public static int searchSZ(Node node, String searchterm) throws Exception {

		NodeList childs = node.getChildNodes();

		ArrayList<Node> nodes = text.searchTag(childs, "div", "class", "teaser");
		for (Node teaser : nodes) {
			NodeList link_childs = teaser.getChildNodes();

			// get(0) throws when a teaser has no date span, which ends the whole crawl through
			// main's throws clause.
			String datestring = text.searchTag(link_childs, "span",
					"class", "date").get(0).getTextContent().trim();
			date = germanDateFormat.parse(datestring);

			System.out.println(date.toString() + " " + end_date.toString());
			if (date.before(start_date)) {
				System.out.println("before");
				return -1;
			} else if (!date.after(end_date)) {
				System.out.println("not after");
				System.out.println("processing...");
				ArrayList<Node> links = text.searchTag(link_childs, "a");
				if (links.isEmpty())
					return 0;

				url = links.get(0).getAttributes().getNamedItem("href")
						.getTextContent();
				if (!url
						.startsWith("http://www.sueddeutsche.de/muenchen/")
						&& !url
								.equals("http://www.sueddeutsche.de/bayern/wahlkampf-cdu-widerspricht-seehofer-bei-pkw-maut-1.1743762")
						&& !url
								.equals("http://www.sueddeutsche.de/wirtschaft/neues-geschaeftsfeld-allianz-rund-ums-wasser-1.1741571")
						&& !url
								.equals("http://www.sueddeutsche.de/wirtschaft/unternehmensranking-vom-wert-einer-firma-1.1740990")
						) {
					System.out.println(url);
					text.loadUrl(url, true);
					content = "";
					if (text.getText() != null) {
						NodeList page_childs = text.getXML().getChildNodes();
						ArrayList<Node> body = text.searchTag(page_childs,
								"section", "class", "body");
						if (!body.isEmpty()) {
							ArrayList<Node> ps = text.searchTag(body.get(0)
									.getChildNodes(), "p");

							for (Node p : ps)
								content += p.getTextContent().trim() + "\n";

							{
								writeDb.addValue("url", url);
								writeDb.addValue("author", "SZ");
								writeDb.addValue("subject", searchterm);
								writeDb.addValue("date_created", date);
								writeDb.addValue("content", content);
								writeDb.updateInto("REPLACE", "pressArticle");
							}
						}
					}
				}
			}

		}// for

		return 1;

	}

	/**
	 * The offset parameter is the loop counter i itself, and the query is limited on the server
	 * side to the same window as start_date and end_date.
	 */
	public static void FAZ() throws Exception {

		String[] queries = { "Energiewende", "erneuerbare%20Energien" };
		for (int j = 0; j < queries.length; j++) {
			String query = queries[j];

			for (int i = 0; i < 9999; i++) {
				System.out.println(i);

				String search_url = ("http://www.faz.net/suche/?offset="
						+ i + "&cid=&index=&query=" + query + "&allboosted=&boostedresultsize=%24boostedresultsize&from=01.04.2013&to=31.03.2014&chkBox_1=on&chkBox_2=on&chkBox_3=on&chkBox_4=on&chkBox_5=on&chkBox_6=on&chkBox_7=on&chkBox_8=on&chkBox_9=on&chkBox_10=on&chkBox_11=on&BTyp=redaktionelleInhalte&author=&username=&sort=date&resultsPerPage=80");
				System.out.println(search_url);
				text.loadUrl(search_url, true);
				String html = text.getText();
				if (html != null) {
					if (html
							.contains("<h3>Ihre Suche ergab keinen Treffer</h3>"))
						break;
					DocumentFragment d = text.getXML();
					if (searchFAZ(d, query) < 0)
						break;
				}

			}

		}
	}

	/**
	 * The teaser href is site-relative and gets the host prefixed. The article is loaded before
	 * the teaser's date is checked, so even out-of-window articles are fetched. Articles without a
	 * body section are skipped with continue, without being stored.
	 */
	public static int searchFAZ(Node node, String searchterm)
			throws Exception {

		NodeList childs = node.getChildNodes();

		ArrayList<Node> nodes = text.searchTag(childs, "div", "class",
				"teaser620");
		for (Node teaser : nodes) {
			NodeList link_childs = teaser.getChildNodes();
			ArrayList<Node> links = text.searchTag(link_childs, "a");
			if (links.isEmpty())
				return 0;

			url = "http://faz.net"
					+ links.get(0).getAttributes().getNamedItem("href")
							.getTextContent();

			System.out.println(url);
			text.loadUrl(url, true);
			String datestring = text.searchTag(link_childs, "span",
					"class", "date").get(0).getTextContent().trim();
			date = germanDateFormat.parse(datestring);

			System.out.println(date.toString() + " " + end_date.toString());
			if (date.before(start_date)) {
				System.out.println("before");
				return -1;
			} else if (!date.after(end_date)) {

				content = "";
				NodeList page_childs = text.getXML().getChildNodes();
				ArrayList<Node> body = text.searchTag(page_childs, "section",
						"class", "body");
				if (body.isEmpty())
					continue;
				NodeList content_nodes = body.get(0).getChildNodes();
				ArrayList<Node> ps = text.searchTag(content_nodes, "p");

				for (Node p : ps)
					content += p.getTextContent().trim() + "\n";

				{
					writeDb.addValue("url", url);
					writeDb.addValue("author", "FAZ");
					writeDb.addValue("subject", searchterm);
					writeDb.addValue("date_created", date);
					writeDb.addValue("content", content);
					writeDb.updateInto("REPLACE", "pressArticle");
				}

			}
		}

		return 1;
	}

	/**
	 * Result page numbering starts at 1; the server-side date range in the URL is wider than the
	 * window, so searchZeit's date checks do the real filtering.
	 */
	public static void Zeit() throws Exception {

		String[] queries = { "Energiewende", "erneuerbare%20Energien" };

		for (int j = 0; j < queries.length; j++) {
			String query = queries[j];

			for (int i = 1; i < 9999; i++) {
				System.out.println(i);

				String search_url = ("http://www.zeit.de/suche/index?q="
						+ query + "&sort=aktuell&rezension=0&tmode=&from=01.03.2013&to=01.04.2014&p=" + i);
				System.out.println(search_url);
				text.loadUrl(search_url, true);
				String html = text.getText();
				if (html != null) {
					if (html
							.contains("<h3>Ihre Suche ergab keinen Treffer</h3>"))
						break;

					DocumentFragment d = text.getXML();
					if (searchZeit(d, query) < 0)
						break;
				}

			}
		}
	}

	/**
	 * Teasers of class "button teaser first" are collected before those of class "button teaser",
	 * so the first teaser is processed ahead of the others whatever its place on the page. The
	 * date comes from the first ten characters of a teaser's first p element. The body is taken
	 * from the first div of class article-body.
	 */
	public static int searchZeit(Node node, String searchterm)
			throws Exception {

		NodeList childs = node.getChildNodes();

		ArrayList<Node> nodes = text.searchTag(childs, "li", "class",
				"button teaser first");

		nodes.addAll(text.searchTag(childs, "li", "class", "button teaser"));

		Iterator<Node> ti = nodes.iterator();
		while (ti.hasNext()) {
			Node teaser = ti.next();
			NodeList link_childs = teaser.getChildNodes();
			ArrayList<Node> links = text.searchTag(link_childs, "a");
			if (links.isEmpty())
				return 0;

			String datestring = text.searchTag(link_childs, "p").get(0)
					.getTextContent().trim().substring(0, 10);

			// Date text starting with a letter is not parsed, and date keeps whatever value an
			// earlier teaser left in it.
			if (!datestring.substring(0, 1).matches("[A-Za-z]"))
				date = germanDateFormat.parse(datestring);

			System.out.println(date.toString() + " " + end_date.toString());
			if (date.before(start_date)) {
				System.out.println("before");
				return -1;
			} else if (!date.after(end_date)) {

				url = links.get(0).getAttributes().getNamedItem("href").getTextContent();
				System.out.println(url);

				text.loadUrl(url, true);
				content = "";
				NodeList page_childs = text.getXML().getChildNodes();

				ArrayList<Node> body = text
						.searchTag(page_childs, "div", "class", "article-body");
				if (!body.isEmpty()) {
					ArrayList<Node> ps = text.searchTag(body.get(0).getChildNodes(), "p");

					for (Node p : ps)
						content += p.getTextContent().trim() + "\n";

					{
						writeDb.addValue("url", url);
						writeDb.addValue("author", "Zeit");
						writeDb.addValue("subject", searchterm);
						writeDb.addValue("date_created", date);
						writeDb.addValue("content", content);
						writeDb.updateInto("REPLACE", "pressArticle");
					}
				}
			}

		}// for

		return 1;

	}

	/**
	 * The computed offset URL (i * 10, ten hits per page) is used only until a result page shows a
	 * next-page link. From then on, that link is followed, so the loop counter only limits how
	 * many pages are read.
	 */
	public static void Welt() throws Exception {

		String[] queries = { "Energiewende", "erneuerbare%20Energien" };
		String nexturl = null;
		for (int j = 0; j < queries.length; j++) {
			String query = queries[j];
			// Reset per query so that the second query starts from its own first result page
			// rather than the first query's last link.
			nexturl = null;

			for (int i = 0; i < 9999; i++) {
				System.out.println(i);
				String search_url = ("http://suchen.welt.de/woa/search.do?offset="
						+ (i * 10) + "&length=10&order=date+asc&similar=&wtmc=suche_main&search="
						+ query + "&mode=extended&date=period&dateFrom=01.04.2013&dateTo=31.03.2014&autor=&outputs=0");

				// follow the "next page" link once one was found
				if (nexturl != null)
					search_url = nexturl;

				System.out.println(search_url);
				text.loadUrl(search_url, true);
				String html = text.getText();
				if (html != null) {
					if (html
							.contains("<h3>Ihre Suche ergab keinen Treffer</h3>"))
						break;
					DocumentFragment d = text.getXML();

					ArrayList<Node> next = text.searchTag(d.getChildNodes(),
							"span", "class", "page next");
					nexturl = next.isEmpty() ? null : ("http://suchen.welt.de/woa/"
							+ next.get(0)
									.getChildNodes().item(0).getAttributes()
									.getNamedItem("href").getTextContent());

					// the last result page has no "next page" link
					if (searchWelt(d, query) < 0 || nexturl == null)
						break;
				}

			}
		}
	}

	/**
	 * Works like searchZeit, with the date taken from the first ten characters of a teaser's span
	 * of class time. The body is found with searchTagAttributeStart instead of an exact class
	 * match. A teaser without links returns 0, and the first teaser before start_date returns -1.
	 */
	public static int searchWelt(Node node, String searchterm)
			throws Exception {

		NodeList childs = node.getChildNodes();

		ArrayList<Node> nodes = text.searchTag(childs, "div", "class",
				"article");
		for (Node teaser : nodes) {
			NodeList link_childs = teaser.getChildNodes();
			ArrayList<Node> links = text.searchTag(link_childs, "a");
			if (links.isEmpty())
				return 0;

			String datestring = text.searchTag(link_childs, "span",
					"class", "time").get(0).getTextContent().trim().substring(
					0, 10);

			if (!datestring.substring(0, 1).matches("[A-Za-z]"))
				date = germanDateFormat.parse(datestring);

			System.out.println(date.toString() + " " + end_date.toString());
			if (date.before(start_date)) {
				System.out.println("before");
				return -1;
			} else if (!date.after(end_date)) {

				url = links.get(0).getAttributes().getNamedItem("href")
						.getTextContent();
				System.out.println(url);

				text.loadUrl(url, true);
				content = "";
				NodeList page_childs = text.getXML().getChildNodes();

				ArrayList<Node> body = text.searchTagAttributeStart(page_childs,
						"div", "class", "widget story");
				if (!body.isEmpty()) {
					ArrayList<Node> ps = text.searchTag(body.get(0).getChildNodes(), "p");

					for (Node p : ps)
						content += p.getTextContent().trim() + "\n";

					{
						writeDb.addValue("url", url);
						writeDb.addValue("author", "Welt");
						writeDb.addValue("subject", searchterm);
						writeDb.addValue("date_created", date);
						writeDb.addValue("content", content);
						writeDb.updateInto("REPLACE", "pressArticle");
					}
				}
			}

		}// for

		return 1;

	}

	/**
	 * Joins each stored article with the site table by url. When no html is stored there, the page
	 * is fetched again. Content is normalised and lines reading "anzeige" in any case are dropped.
	 * Articles whose html contains the PR marker are reported and not written. Otherwise a .txt
	 * file, and a .html file when html is known, go into a directory named after the author
	 * column.
	 */
	public static void exportDB() throws Exception {
		// writes every stored article as html and txt into a directory per author
		String dir = "/home/user/work/presse/";

		db
				.executeQuery("SELECT * FROM pressArticle a LEFT JOIN site b USING(url)");
		while (db.rs.next()) {
			String url = db.rs.getString("a.url");
			String content = db.rs.getString("content");
			String html = db.rs.getString("html");
			String author = db.rs.getString("author");

			if (html == null) {
				text.loadUrl(url, true);
				html = text.getText();
			}

			// Only runs of the space character are collapsed; the next line then joins consecutive
			// newlines into one.
			content = content.replaceAll("[ ]+", " ");
			content = content.replaceAll("[\\n]+", "\n");

			// drop lines that only contain the advertisement marker
			String[] contentSplit = content.split("\n");
			content = "";
			for (String line : contentSplit) {
				line = line.trim();
				if (!line.toLowerCase().equals("anzeige"))
					content += line.trim() + "\n";
			}

			if (html != null && html.contains("PR-Material von Kunden der news aktuell GmbH,")) {
				System.out.println("PR filtered");
			} else {
				// Slashes become underscores and only the last 32 characters are kept, so two URLs
				// sharing their last 32 characters map to the same file names.
				url = url.replace("/", "_");
				if (url.length() >= 32) {
					url = url.substring(url.length() - 32);
				}

				String filename = dir + author + "/" + url;

				System.out.println(filename);
				File f = new File(dir + author);
				// mkdir creates only the last directory level and leaves an existing one as it is.
				f.mkdir();
				if (html != null)
					text.write(filename + ".html", html);
				text.write(filename + ".txt", content);
			}

		}
	}

	/**
	 * Copies each file of the first directory into the second, cutting names longer than 32
	 * characters down to their last 32. If the source directory cannot be listed, f.list returns
	 * null and the loop throws.
	 */
	public static void renameFiles() {

		System.out.println("renaming...");
		String dir = "/home/user/work/presse/Zeit/";
		String dir2 = "/home/user/work/presse/Zeit2/";
		File f = new File(dir);
		String[] files = f.list();
		for (String file : files) {
			text.loadFile(dir + file);
			
			if (file.length() > 32) {
				file = file.substring(file.length() - 32);
			}

			text.write(dir2 + file);

		}
	}

}
