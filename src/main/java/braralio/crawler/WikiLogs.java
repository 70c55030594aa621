/*
 * Downloads hourly Wikipedia page-count dumps and filters them. The argument "crawl" runs crawl,
 * which lists each month's dump directory from the given start month through 2012 and fetches
 * every pagecounts file not yet present. It stops when df reports the disk as over 97% full. The
 * argument "read" runs readLogs, which copies the English entries with more than one visit from
 * each file into an enwiki subfolder.
 */
package braralio.crawler;

import braralio.math.BasicMath;
import braralio.text.Text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;

import org.w3c.dom.Node;

public class WikiLogs {

	public static void main(String[] args) {
		try {
			// With no arguments, args[0] throws and the generic handler prints the trace.
			if(args[0].equals("read"))
				readLogs("/home/jdoe/work/wikilogs/");
			else if(args[0].equals("crawl"))
				crawl(Integer.valueOf(args[1]));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void crawl(int start) throws Exception {
		Runtime rt = Runtime.getRuntime();
		Process pr;
		
		String base = "http://dumps.wikimedia.org/other/pagecounts-raw/";
		for(int year=2010;year<=2012;year++) {
			// The start month applies to every year, so a start of 6 fetches June to December of
			// 2010, 2011 and 2012.
			for(int month=start;month<=12;month++) {
				// stop when the disk is nearly full
				pr = rt.exec("df -h");
				InputStream is = pr.getInputStream();
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(is));
				String line;
				int percent = 0;
				while ((line = stdInput.readLine()) != null) {
					if(line.startsWith("/dev/sdb1")) {
						// Column 4 of df -h output is Use%, so "98%" is read as 98.
						percent = Integer.valueOf(line.split("\\s+")[4].replace("%",""));
					}
				}
				// This leaves only the month loop; the next year starts over and checks the disk
				// again.
				if(percent > 97) break;
				String month2 = BasicMath.convertNumber(month, 10, 2);
				String dir = base + "/" + year + "/" + year + "-" + month2 + "/";
				System.out.println(dir);
				Text site = new Text();
				site.loadUrl(dir,false);
				ArrayList<Node> linkNodes = site.searchTag("a");
				for(Node link : linkNodes) {
					String filename = link.getAttributes().getNamedItem("href").getNodeValue();
					System.out.println(filename);
					if(filename.startsWith("pagecounts")) {
						String outputFile = "/data/jdoe/wikilogs/" + filename;
						File f = new File(outputFile);
						// Files that already exist are skipped, so a rerun resumes where the last
						// one stopped.
						if(f.exists()) continue;
						pr = rt.exec("df -h");
						is = pr.getInputStream();
						stdInput = new BufferedReader(new InputStreamReader(is));
						
						while ((line = stdInput.readLine()) != null) {
							if(line.startsWith("/dev/sdb1")) {
								percent = Integer.valueOf(line.split("\\s+")[4].replace("%",""));
							}
						}
						// A full disk ends this month's file list before the download.
						if(percent > 97) break;
						
						pr.destroy();
						URL website = new URL(dir + filename);
						ReadableByteChannel rbc = Channels.newChannel(website.openStream());
						FileOutputStream fos = new FileOutputStream(outputFile);
						// Long.MAX_VALUE as the count copies the whole stream into the file.
						fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
						fos.close();
						// Waits 10 seconds between downloads.
						Thread.sleep(10000);
					}
				}
			}
		}
	}
	
	/**
	 * Read all wikilog files from a given folder and stores for each hour the
	 * English Wikipedia pages visited more than once
	 * 
	 * @param dir wikilogs folder
	 * @throws IOException
	 */
	public static void readLogs(String dir) throws IOException {
		File folder = new File(dir);
		for (final File fileEntry : folder.listFiles()) {
			String name = fileEntry.getName();
			System.out.println(name);
			if(name.startsWith("pagecounts")) {
				// The fixed offsets expect names such as pagecounts-20110315-140000, read as year
				// 2011, month 3, day 15, hour 14.
				int year = Integer.valueOf(name.substring(11,15));
				int month = Integer.valueOf(name.substring(15,17));
				int day = Integer.valueOf(name.substring(17,19));
				int hour = Integer.valueOf(name.substring(20,22));
				System.out.println(year + " " + month + " " + day + " " + hour);
				Text wikilog = new Text();
				Text wikilog_clean = new Text();
				String line;
				while ((line = wikilog.readLine(dir + name)) != null) {
					if(line.startsWith("en ")) {
						String[] lineSplit = line.split(" ");
						// Each kept line is split into language, page title, visit count and
						// further fields; only title and count are written.
						int visits = Integer.valueOf(lineSplit[2]);
						if(visits > 1) {
							String newline = lineSplit[1] +  " " + lineSplit[2];
							// The output has the same file name in the enwiki subfolder and is
							// appended to, so running this twice duplicates lines.
							wikilog_clean.writeLine(dir + "enwiki/" + name, newline, true);
						}
					}
				}
			}
		}
		
		
	}

}
