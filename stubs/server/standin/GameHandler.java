package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game server (/game, the gets and posts of com.test.HttpUtil). It answers each
 * request with what it was sent, "GET query" or "POST body". The answer is AES/ECB/PKCS5 encoded
 * as com.valvirio.million.util.Crypt decodes it when the query carries cyt=1 (Crypt.getCryptUrl),
 * and gzipped when the client accepts gzip and the query carries gz=1. A post gets two cookies:
 * its session number and the length of what it sent. It keeps the requests in the order they came.
 */
public final class GameHandler implements HttpHandler {
	/** The Crypt key (key2 of Utils.sendK) the start and the tests give the app. */
	public static final String CRYPT_KEY = "standin1";
	/** Helper.getCryptSubKey, joined to the key as Crypt does. */
	private static final String SUB_KEY = "0000000000000000";

	/** Every request taken, as "GET query" or "POST body". */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final AtomicInteger sessions = new AtomicInteger();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> flags = StandInServer.form(query);
		byte[] sent = StandInServer.body(exchange);
		boolean post = "POST".equals(exchange.getRequestMethod());
		String request = post ? "POST " + new String(sent, StandardCharsets.UTF_8) : "GET " + (query == null ? "" : query);
		received.add(request);
		byte[] reply = request.getBytes(StandardCharsets.UTF_8);
		if ("1".equals(flags.get("cyt"))) {
			reply = encode(reply);
		}
		if (post) {
			exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sessions.incrementAndGet());
			exchange.getResponseHeaders().add("Set-Cookie", "sent=" + sent.length);
		}
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if ("1".equals(flags.get("gz")) && accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
				out.write(reply);
			}
			reply = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		StandInServer.reply(exchange, 200, reply);
	}

	private static byte[] encode(byte[] plain) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((CRYPT_KEY + SUB_KEY).getBytes(StandardCharsets.UTF_8), "AES"));
			return cipher.doFinal(plain);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
