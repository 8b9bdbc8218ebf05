/*
 * Stand-in for the version server that helpers.VersionChecker asks, which can't be had here.
 * It listens on 127.0.0.1 and answers every request with the text of a file that a person can
 * edit (versions.json beside it by default), in the form that VersionChecker parses.
 * Run: java stubs/VersionServer.java [port] [file]
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class VersionServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		String file = args.length > 1 ? args[1] : "stubs/versions.json";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(Paths.get(file));
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Version server on 127.0.0.1:" + port + ", serving " + file);
	}
}
