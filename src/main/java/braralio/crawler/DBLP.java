/*
 * Reads a DBLP-style XML file and fills the table dblp with the conference papers it lists, then
 * samples those rows and tries to download each paper's PDF. readDBLP streams StAX events and
 * keeps the latest key, year, title and booktitle in local variables. When an ee element follows a
 * booktitle that matched the conference list, it inserts one row. getPDFs reads the rows back per
 * conference and year, scrapes each ee page for a PDF link, appends a log line and records the
 * row's id in dblp_selection. main runs readDBLP when a file argument is given and getPDFs
 * otherwise.
 */
package braralio.crawler;

import braralio.db.Database;
import braralio.text.Text;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

import org.w3c.dom.Node;

public class DBLP {

	private String xmlfile;
	/**
	 * Used by readDBLP for inserts and by getPDFs for the sampling query whose result set is
	 * iterated.
	 */
	private Database db = new Database("estrella");
	/**
	 * Separate connection for the dblp_selection inserts, so they do not go through db while db.rs
	 * is still being read.
	 */
	private Database db2 = new Database("estrella");

	public void setFile(String xmlfile) {
		this.xmlfile = xmlfile;

		
	}

	public void readDBLP() throws SQLException {
		try {
			// First, create a new XMLInputFactory
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// Setup a new eventReader
			InputStream in = new FileInputStream(xmlfile);
			XMLEventReader eventReader = inputFactory.createXMLEventReader(in);
			// Read the XML document
			String key = "";
			boolean inproceedings = false;
			String title = "";
			String conference = "";
			boolean found = false;
			String ee = "";
			String year= "";
			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement()) {
					String name = event.asStartElement().getName()
							.getLocalPart();
					// The record key comes from the key attribute of the inproceedings start tag.
					if (name == "inproceedings") {
						inproceedings = true;
						Iterator<Attribute> it = event.asStartElement()
								.getAttributes();
						while (it.hasNext()) {
							Attribute attribute = it.next();
							if (attribute.getName().getLocalPart() == "key")
								key = attribute.getValue();
						}
					} else if (name == "year") {
						// Only the one event directly after the start tag is taken as the
						// element's text; if it is not character data, the previous value stays.
						event = eventReader.nextEvent();
						if (event.isCharacters()) {
							year = event.asCharacters().getData();
						}	
					} 
					else if (name == "title") {
						event = eventReader.nextEvent();
						if (event.isCharacters()) {
							title = event.asCharacters().getData();
						}	
					}
					else if (name == "booktitle") {
						// Reset at every booktitle, so a record whose booktitle does not match
						// cannot reuse the previous record's match.
						found = false;
						event = eventReader.nextEvent();
						if (event.isCharacters()) {
							String content = event.asCharacters()
									.getData();
							// matches needs the whole text to equal one alternative, so "WWW" is
							// kept but "WWW Companion" is not.
							if(content.matches("WWW|CIKM|EKAW|KDD|WebSci|SIGIR|WSDM")) {
								conference = content;
								found = true;
							}
						}	
					}
					else if (name == "ee") {
						event = eventReader.nextEvent();
						if (event.isCharacters()) {
							ee = event.asCharacters().getData();
							// A row is written only when an ee arrives after a matching booktitle.
							// Key, title and year are not cleared between records, so they hold
							// the latest values read.
							if(found){
								db.addValue("id", key);
								db.addValue("title", title);
								db.addValue("year", year);
								db.addValue("conference", conference);
								db.addValue("ee", ee);
								db.updateInto("INSERT IGNORE","dblp");
							}
						}	
					}
				}
				if (event.isEndElement()) {
					if (event.asEndElement().getName().getLocalPart() == "inproceedings") {
						inproceedings = false;
					}
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}

	}

	public void getPDFs() throws Exception {
		
		// 6 conferences times 10 years at 16 random rows each gives at most 960 pages to fetch.
		String[] conference = {"WWW", "WebSci", "CIKM", "KDD", "WSDM", "SIGIR"};
		String[] year = {"2004", "2005", "2006", "2007", "2008", "2009", "2010", "2011", "2012", "2013"};
		int limit = 16;
		String dir = "/home/jdoe/";
		Text logfile = new Text();
		String logfilepath = "/home/jdoe/DBLP-logfile.txt";
		for(int j=0; j<conference.length;j++) {
			for(int i=0;i<year.length;i++) {
				db.executeQuery("SELECT id, ee, title FROM dblp WHERE year = " + year[i] + " AND conference = '" + conference[j] + "' ORDER BY RAND() LIMIT " + limit);
				while(db.rs.next()) {
					String key = db.rs.getString("id");
					String ee = db.rs.getString("ee");
					String title = db.rs.getString("title");
					System.out.println(ee);
					Text downpage = new Text();
					downpage.loadUrl(ee,true,"mozilla");
					boolean success = false;
					// Every anchor titled "FullText PDF" is downloaded; with no break, success
					// reflects the last one tried.
					if(ee.startsWith("http://dl.acm.org") || ee.startsWith("http://doi.acm.org")) {
						ArrayList<Node> nl = downpage.searchTag("a");
						for(Node node : nl) {
							if(node.getAttributes().getNamedItem("title") != null && node.getAttributes().getNamedItem("title").getNodeValue().equals("FullText PDF")) {
								String link = "http://dl.acm.org/" + node.getAttributes().getNamedItem("href").getNodeValue();
								System.out.println(link);
								Text text = new Text();
								// Slashes in the key become underscores, so the key "conf/www/X"
								// is saved as conf_www_X.pdf.
								success = text.downloadFile(link,dir+key.replace("/", "_")+".pdf");
							
								System.out.println(dir+key+".pdf");
							}
						}
					} else if(ee.startsWith("http://dx.doi.org")) {
						ArrayList<Node> nl = downpage.searchTag("a");
						for(Node node : nl) {
							if(node.getAttributes().getNamedItem("pagetype") != null && node.getAttributes().getNamedItem("pagetype").getNodeValue().equals("rd_springer_com.book.chapter_full_text")) {
								String link = "http://link.springer.com/" + node.getAttributes().getNamedItem("href").getNodeValue();
								System.out.println(link);
								Text text = new Text();
								success = text.downloadFile(link,dir+key.replace("/", "_")+".pdf");
	
								System.out.println(dir+key+".pdf");			
								break;
							}
						}
					}
					// Title spaces become underscores so every field of the log line stays one
					// space-separated token.
					String line = key + " " + ee + " " + success + " " + year[i] + " " + conference[j] + " " + title.replace(" ", "_") + "\n";
					logfile.writeLine(logfilepath, line, true);
					// The id is recorded whether or not a download succeeded.
					db2.addValue("id", key);
					db2.updateInto("INSERT IGNORE", "dblp_selection");
				}
			}
			
		}
	}

	public static void main(String[] args) {
		DBLP read = new DBLP();
		try {
			if (args.length > 0) {
				read.setFile(args[0]);
				read.readDBLP();
			} else
				read.getPDFs();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
