/*
 * Stand-in for the app's story server, which can't be had here. It serves the files under a
 * folder (default stubs/story-server) over HTTP on this machine: info.html, and for each story
 * <docid>/intro.txt and <docid>/<url>.txt. Anything else is 404.
 *
 * Run from the project root: java stubs/StoryServer.java [port] [folder]   (port 8080 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StoryServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path root = Paths.get(args.length > 1 ? args[1] : "stubs/story-server").toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> serve(exchange, root));
		server.start();
		System.out.println("Story server on http://localhost:" + port + "/ serving " + root);
	}

	private static void serve(HttpExchange exchange, Path root) throws IOException {
		Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		boolean found = file.startsWith(root) && Files.isRegularFile(file);
		byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
		exchange.getResponseHeaders().set("Content-Type",
				file.toString().endsWith(".html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
