package braralio.text;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.analysis.en.EnglishAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.cyberneko.html.parsers.DOMFragmentParser;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A text loaded from the web or a file: its HTML elements, its stemmed words,
 * and writing and reading text files.
 */
public class Text {

	private String text;
	private URL url;
	private String lang = "en";
	private boolean stopwords = true;
	private String readPath;
	/**
	 * Keeps one file open between readLine calls, together with the path it belongs to.
	 */
	private BufferedReader reader;

	public void loadUrl(String url, boolean followRedirects) {
		loadUrl(url, followRedirects, null);
	}

	/**
	 * Loads a page by HTTP GET; a link relative to the page loaded last is
	 * resolved against it.
	 */
	public void loadUrl(String url, boolean followRedirects, String userAgent) {
		// Cleared first so that a failed load leaves null rather than the previous page.
		text = null;
		try {
			// The base is kept across calls and set before the request. So even a page that then
			// fails to load becomes the base for the next relative link.
			this.url = this.url == null ? new URL(url) : new URL(this.url, url);
			HttpURLConnection connection = (HttpURLConnection) this.url.openConnection();
			connection.setInstanceFollowRedirects(followRedirects);
			if (userAgent != null)
				connection.setRequestProperty("User-Agent", userAgent);
			// HttpURLConnection throws IOException here for an error status, so such pages leave
			// text null.
			try (InputStream in = connection.getInputStream()) {
				// Decoded as UTF-8 whatever charset the server declares.
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			System.out.println("could not load " + url + ": " + e);
		}
	}

	/** The loaded text, null where loading failed. */
	public String getText() {
		return text;
	}

	/** The loaded text parsed as HTML, element names in upper case. */
	public DocumentFragment getXML() throws SAXException, IOException {
		DocumentFragment fragment = new HTMLDocumentImpl().createDocumentFragment();
		// A null text parses as an empty page and gives an empty fragment.
		new DOMFragmentParser().parse(new InputSource(new StringReader(text == null ? "" : text)), fragment);
		return fragment;
	}

	public ArrayList<Node> searchTag(String tag) throws SAXException, IOException {
		return searchTag(getXML().getChildNodes(), tag);
	}

	/** Every element of that name among and below the nodes. */
	public ArrayList<Node> searchTag(NodeList nodes, String tag) {
		return search(nodes, tag, null, null, false);
	}

	public ArrayList<Node> searchTag(NodeList nodes, String tag, String attribute, String value) {
		return search(nodes, tag, attribute, value, false);
	}

	public ArrayList<Node> searchTagAttributeStart(NodeList nodes, String tag, String attribute, String prefix) {
		return search(nodes, tag, attribute, prefix, true);
	}

	private ArrayList<Node> search(NodeList nodes, String tag, String attribute, String value, boolean prefix) {
		ArrayList<Node> found = new ArrayList<Node>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Ignores case because the parser gives upper-case names while callers may pass lower
			// case.
			if (node.getNodeName().equalsIgnoreCase(tag)) {
				Node attr = attribute == null ? null : node.getAttributes().getNamedItem(attribute);
				if (attribute == null || attr != null
						&& (prefix ? attr.getNodeValue().startsWith(value) : attr.getNodeValue().equals(value)))
					found.add(node);
			}
			// Searches below a match too, so nested matches follow their ancestor in document
			// order.
			found.addAll(search(node.getChildNodes(), tag, attribute, value, prefix));
		}
		return found;
	}

	/** Saves the file at url to path; true when it was saved. */
	public boolean downloadFile(String url, String path) {
		try (InputStream in = new URL(url).openStream()) {
			// Overwrites any file already at path.
			Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			System.out.println("could not download " + url + ": " + e);
			return false;
		}
	}

	public void loadFile(String path) {
		try {
			text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			text = null;
			e.printStackTrace();
		}
	}

	/** Writes the loaded text. */
	public void write(String path) {
		write(path, text, false);
	}

	public void write(String path, String content) {
		write(path, content, false);
	}

	public void write(String path, String content, boolean append) {
		try (FileWriter writer = new FileWriter(path, StandardCharsets.UTF_8, append)) {
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeLine(String path, String line, boolean append) {
		// Ends with "\n" on every platform.
		write(path, line + "\n", append);
	}

	/** The next line of the file at each call, null at its end. */
	public String readLine(String path) {
		try {
			// A different path opens that file from its first line, and so does a path whose file
			// was read to its end.
			if (reader == null || !path.equals(readPath)) {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
				readPath = path;
			}
			String line = reader.readLine();
			if (line == null) {
				// At the end the file is closed and forgotten, so the next call with the same path
				// starts over.
				reader.close();
				reader = null;
			}
			return line;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setStopwords(boolean stopwords) {
		this.stopwords = stopwords;
	}

	/**
	 * The words of the text stemmed for the language set, stop words left out
	 * unless setStopwords(false); null where the text could not be read.
	 */
	public String stem(String text) {
		// Every language but "de" is stemmed as English.
		boolean german = lang.equals("de");
		// The empty set keeps every word.
		CharArraySet stopSet = !stopwords ? CharArraySet.EMPTY_SET
				: german ? GermanAnalyzer.getDefaultStopSet() : EnglishAnalyzer.getDefaultStopSet();
		String stemmed = "";
		try (Analyzer analyzer = german ? new GermanAnalyzer(stopSet) : new EnglishAnalyzer(stopSet);
				TokenStream tokens = analyzer.tokenStream("", text)) {
			CharTermAttribute term = tokens.addAttribute(CharTermAttribute.class);
			// Lucene requires reset before the first incrementToken and end after the last one.
			tokens.reset();
			while (tokens.incrementToken())
				stemmed += (stemmed.isEmpty() ? "" : " ") + term;
			tokens.end();
		} catch (IOException e) {
			return null;
		}
		return stemmed;
	}
}
