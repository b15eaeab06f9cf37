package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push server. POST /push/register (form gid, push_type, pns_id) keeps a push-id
 * registration (GcmClientUtils.registerPushId); POST /push/token keeps the game's device-token body
 * (requestKey followed by the Base64 token, GCMController.postDeviceTokenAsync). Both answer "OK".
 */
public final class PushHandler implements HttpHandler {
	private static final List<String[]> registrations = new ArrayList<>();
	private static final List<String> tokens = new ArrayList<>();

	/** The registrations kept so far, each {gid, push type, push id}. */
	public static synchronized List<String[]> registrations() {
		return new ArrayList<>(registrations);
	}

	/** The device-token bodies kept so far. */
	public static synchronized List<String> tokens() {
		return new ArrayList<>(tokens);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
		synchronized (PushHandler.class) {
			if (path.equals("/push/register")) {
				Map<String, String> form = StandInServer.form(body);
				registrations.add(new String[] { form.get("gid"), form.get("push_type"), form.get("pns_id") });
			} else if (path.equals("/push/token")) {
				tokens.add(body);
			} else {
				StandInServer.reply(exchange, 404, new byte[0]);
				return;
			}
		}
		StandInServer.reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
	}
}
