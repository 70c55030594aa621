// Web stand-in: not the sites that the crawlers name, which no machine here reaches, but a small
// HTTP server that the programs use as their HTTP proxy (-Dhttp.proxyHost=localhost
// -Dhttp.proxyPort=PORT). It answers a request for http://HOST/PATH?QUERY with the file
// HOST/PATH?QUERY under its folder (a path ending in / with its index.html; a name over 255 bytes
// goes on in a folder), and with 404 where there is none.
// Start: java -cp target/classes web.WebStandIn PORT FOLDER
package web;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

public class WebStandIn {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}

	/**
	 * The file that answers url: HOST/PATH?QUERY under the folder, a path ending in / with its
	 * index.html; a name longer than a file system allows (255 bytes) goes on in a folder.
	 */
	public static Path file(Path folder, String url) {
		String name = url.replaceFirst("^http://", "").replaceFirst("/(?=\\?|$)", "/index.html");
		return folder.resolve(name.replaceAll("([^/]{255})(?=[^/])", "$1/"));
	}

	public static HttpServer start(int port, Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			Path file = file(folder, "http://" + exchange.getRequestHeaders().getFirst("Host") + uri.getRawPath()
					+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			if (Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(200, Files.size(file));
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file, out);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
