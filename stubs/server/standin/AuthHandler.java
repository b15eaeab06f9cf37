package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the sign-in API (/auth, the POSTs of com.galtevel.sso.network.AuthClientUtils). Each
 * request carries "s" (RSA: the service and an AES key) and "b" (AES: the device's base info, whose
 * "uuid" names the device). It keeps the accounts and the access tokens it issued in memory and
 * answers in the shapes AuthClientUtils parses: 200 with the login reply (result 0, at, st, et,
 * sinfo) or 400 with a result code.
 * - /login: a new id is registered with its password (a regular account, utype 1); a known id with
 *   another password is refused with result 2.
 * - /login/guest: the device's account (utype 2), made on its first guest login.
 * - /device: the device's account if a guest login made one, else result 6.
 * - /token: the account of an access token it issued, else result 4. /logout forgets the token.
 * - /login/facebook and /login/googleplus: the account of that Facebook or Google+ token (utype 3 or
 *   4), made on its first login; no token is result 15 or 30. /convert/... turns the account of "at"
 *   into that social account; /myinfo/facebook/(re)connection links the Facebook token to it.
 * Blocked and inspected accounts: a login id, or a device uuid (ANDROID_ID + device id), that begins
 * with "block" is answered 400 result 13 with the block's fields, one that begins with "inspect" 400
 * result 8 with the inspection's title and content.
 */
final class AuthHandler implements HttpHandler {
	private static final class Account {
		final int no;
		final String id;
		final String pw;
		String utype;
		String fname = "";
		String gname = "";
		String fat = "";
		String gat = "";

		Account(int no, String id, String pw, String utype) {
			this.no = no;
			this.id = id;
			this.pw = pw;
			this.utype = utype;
		}
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Account> devices = new HashMap<>();
	private final Map<String, Account> social = new HashMap<>();
	private final Map<String, Account> tokens = new HashMap<>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/auth".length());
		JSONObject reply;
		try {
			JSONObject body = new JSONObject(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
			JSONObject s = new JSONObject(StandInCrypto.decryptRSA(body.getString("s")));
			JSONObject base = new JSONObject(StandInCrypto.decryptAES(s.getString("key"), body.getString("b")));
			synchronized (this) {
				reply = answer(path.replace("/ignore", "").replace("/facebook/googleplus", "/googleplus"), body, base);
			}
		} catch (JSONException e) {
			reply = result(11);
		} catch (Exception e) {
			reply = result(7);
		}
		if (reply == null) {
			StandInServer.reply(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		StandInServer.reply(exchange, reply.optInt("result") == 0 ? 200 : 400, reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject answer(String path, JSONObject body, JSONObject base) throws Exception {
		String uuid = base.getString("uuid");
		String bwid = base.optString("ext_svc");
		String at = body.optString("at");
		Account account = tokens.get(at);
		switch (path) {
		case "/login":
			JSONObject a = new JSONObject(StandInCrypto.decryptRSA(body.getString("a")));
			String id = a.getString("id");
			JSONObject mark = marked(id);
			if (mark != null) {
				return mark;
			}
			account = accounts.get(id);
			if (account == null) {
				account = new Account(accounts.size() + 1, id, a.getString("pw"), "1");
				accounts.put(id, account);
			} else if (!account.pw.equals(a.getString("pw"))) {
				return result(2);
			}
			return login(account, "", bwid);
		case "/login/guest":
		case "/device":
			mark = marked(uuid);
			if (mark != null) {
				return mark;
			}
			if (path.equals("/login/guest") && !devices.containsKey(uuid)) {
				account = new Account(accounts.size() + 1, "guest" + (accounts.size() + 1), "", "2");
				accounts.put(account.id, account);
				devices.put(uuid, account);
			}
			return devices.containsKey(uuid) ? login(devices.get(uuid), "", bwid) : result(6);
		case "/token":
			return account == null ? result(4) : login(account, at, bwid);
		case "/logout":
			return tokens.remove(at) == null ? result(4) : result(0);
		case "/login/facebook":
		case "/login/googleplus":
			boolean facebook = path.endsWith("facebook");
			String token = body.getJSONObject("a").optString(facebook ? "fat" : "gat");
			if (token.isEmpty()) {
				return result(facebook ? 15 : 30);
			}
			if (!social.containsKey(token)) {
				account = new Account(accounts.size() + 1, (facebook ? "fb" : "gp") + (accounts.size() + 1), "", "");
				accounts.put(account.id, account);
				link(account, facebook, token, true);
			}
			return login(social.get(token), "", bwid);
		case "/convert/facebook":
		case "/convert/googleplus":
		case "/myinfo/facebook/connection":
		case "/myinfo/facebook/reconnection":
			facebook = !path.endsWith("googleplus");
			token = body.optString(facebook ? "fat" : "gat");
			if (token.isEmpty()) {
				return result(facebook ? 15 : 30);
			}
			if (account == null) {
				return result(4);
			}
			link(account, facebook, token, path.startsWith("/convert"));
			return login(account, at, bwid);
		default:
			return null;
		}
	}

	/** Ties a social token to the account; a convert also makes it that kind of account. */
	private void link(Account account, boolean facebook, String token, boolean convert) {
		if (facebook) {
			account.fat = token;
			account.fname = "Facebook " + account.no;
		} else {
			account.gat = token;
			account.gname = "Google " + account.no;
		}
		if (convert) {
			account.utype = facebook ? "3" : "4";
		}
		social.put(token, account);
	}

	/** The 400 reply for an id or device marked blocked or under inspection, else null. */
	private static JSONObject marked(String id) throws JSONException {
		if (id.startsWith("block")) {
			return result(13).put("start", "2024-01-01").put("end", "2099-12-31").put("days", "30").put("hours", "0")
					.put("reason", "stand-in block").put("email", "help@localhost").put("phone", "").put("type", 0);
		}
		if (id.startsWith("inspect")) {
			return result(8).put("title", "Inspection").put("content", "The stand-in server is under inspection.")
					.put("start", "2024-01-01 00:00").put("end", "2099-12-31 00:00");
		}
		return null;
	}

	/** The login reply; a new access token unless at (one it issued) is given. */
	private JSONObject login(Account account, String at, String bwid) throws JSONException {
		if (at.isEmpty()) {
			at = UUID.randomUUID().toString();
			tokens.put(at, account);
		}
		JSONObject et = new JSONObject().put("fat", account.fat).put("gat", account.gat).put("bwid", bwid);
		JSONObject sinfo = new JSONObject().put("utype", account.utype).put("no", account.no).put("id", account.id)
				.put("fname", account.fname).put("gname", account.gname);
		return result(0).put("at", at).put("st", "st-" + UUID.randomUUID()).put("et", et).put("sinfo", sinfo);
	}

	private static JSONObject result(int result) {
		return new JSONObject(Collections.singletonMap("result", result));
	}
}
