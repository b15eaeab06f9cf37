package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the free-charging offer wall (/offerwall, CoreConstants.BaseURL.OFFER_WALL_URL),
 * which com.galtevel.webview.FreeChargingWebview posts to as the form field p: the account JSON
 * encrypted with the web AES key (Crypto.encryptWebAESToString), URL-encoded. It decrypts p, keeps
 * the JSON, and answers a plain page with the links the web view routes: a store link and
 * closeweb://. A post without a p it can read gets 400.
 */
public final class OfferWallHandler implements HttpHandler {
	/** The decrypted request JSON of every post, in the order they came. */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String p = StandInServer.form(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).get("p");
		String json;
		try {
			json = StandInCrypto.decryptWebAES(p);
		} catch (GeneralSecurityException | RuntimeException e) {
			StandInServer.reply(exchange, 400, ("cannot read p: " + e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		received.add(json);
		String page = "<html><body><h3>Free charging</h3>"
				+ "<p><a href=\"market://details?id=com.galtevel.my\">Install and get free charge</a></p>"
				+ "<p><a href=\"closeweb://\">Close</a></p></body></html>";
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		StandInServer.reply(exchange, 200, page.getBytes(StandardCharsets.UTF_8));
	}
}
