package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to (the game server, the sign-in API, the push server):
 * one small HTTP server on this machine, at localhost:18080 where the app's settings point. It
 * keeps what it is sent in memory and answers in the shapes the clients parse. Tests and the start
 * run it in-process; each path has its handler beside this class.
 */
public final class StandInServer {
	public static final int PORT = 18080;

	private static StandInServer instance;

	private final HttpServer server;

	/** Starts the server once per process; later calls give the running one. */
	public static synchronized StandInServer start() throws IOException {
		if (instance == null) {
			instance = new StandInServer();
		}
		return instance;
	}

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/image", new ImageHandler());
		server.createContext("/game", new GameHandler());
		server.createContext("/push", new PushHandler());
		server.createContext("/offerwall", new OfferWallHandler());
		server.createContext("/auth", new AuthHandler());
		server.createContext("/", new MembershipHandler());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The whole request body. */
	static byte[] body(HttpExchange exchange) throws IOException {
		return exchange.getRequestBody().readAllBytes();
	}

	/** Name-value pairs of a form body or query string. */
	static Map<String, String> form(String encoded) {
		Map<String, String> pairs = new LinkedHashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				pairs.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return pairs;
	}

	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
