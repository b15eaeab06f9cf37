package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Stand-in for the membership web pages com.galtevel.sso.JoinWebview opens
 * (/<lang>/MembershipManager/<page>): plain HTML whose links are the ones the app's WebViewClient
 * acts on (closeweb://, autologin://?i=..., facebookweb://?t=N, googleplusweb://?t=N).
 * - Join: a form for an id and a password; posted, it answers the autologin link with
 *   i = the web AES of {"id":..,"pwd":..} (the account is made at the first login with them).
 * - MyInfo, ChangeFacebook: connect (t=2) or drop (t=4) Facebook. ConvertJoin: convert to Facebook
 *   (facebookweb t=1) or Google+ (googleplusweb t=1). FindID: only the close link.
 */
final class MembershipHandler implements HttpHandler {
	private static final Pattern PAGE = Pattern.compile("/(ko|en|zh)/MembershipManager/(\\w+)");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Matcher page = PAGE.matcher(exchange.getRequestURI().getPath());
		String body = null;
		if (page.matches()) {
			Map<String, String> form = StandInServer.form(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
			switch (page.group(2)) {
			case "Join":
				body = form.containsKey("id") ? link(autologin(form.get("id"), form.get("pw")), "Log in")
						: "<form method=\"post\" action=\"Join\">ID <input name=\"id\"> Password <input name=\"pw\" type=\"password\">"
						+ " <input type=\"submit\" value=\"Join\"></form>";
				break;
			case "MyInfo":
			case "ChangeFacebook":
				body = link("facebookweb://?t=2", "Connect Facebook") + link("facebookweb://?t=4", "Disconnect Facebook");
				break;
			case "ConvertJoin":
				body = link("facebookweb://?t=1", "Join with Facebook") + link("googleplusweb://?t=1", "Join with Google+");
				break;
			case "FindID":
				body = "";
				break;
			}
		}
		if (body == null) {
			StandInServer.reply(exchange, 404, new byte[0]);
			return;
		}
		String html = "<html><body><h3>" + page.group(2) + "</h3>" + body + link("closeweb://", "Close") + "</body></html>";
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		StandInServer.reply(exchange, 200, html.getBytes(StandardCharsets.UTF_8));
	}

	private static String autologin(String id, String pw) throws IOException {
		try {
			String json = new JSONObject().put("id", id).put("pwd", pw).toString();
			return "autologin://?i=" + URLEncoder.encode(StandInCrypto.encryptWebAES(json), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static String link(String href, String text) {
		return "<p><a href=\"" + href + "\">" + text + "</a></p>";
	}
}
