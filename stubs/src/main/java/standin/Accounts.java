/*
 * Part of the stand-in server (see StandInServer): the plain sign-in that every service and the
 * site share. Its page asks for an account name and any name signs in; the codes, tokens and
 * site sessions it hands out carry the account's name, so that they hold across restarts.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;

final class Accounts {
	static String newId(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** A code, token or session of the given kind for the account. */
	static String issue(String kind, String account) {
		return kind + Base64.getUrlEncoder().withoutPadding().encodeToString(account.getBytes(StandardCharsets.UTF_8)) + newId(".");
	}

	/** The account a code, token or session of the given kind was issued to; null for any other. */
	static String holder(String kind, String issued) {
		try {
			return issued == null || !issued.startsWith(kind) || issued.indexOf('.') < 0 ? null
					: new String(Base64.getUrlDecoder().decode(issued.substring(kind.length(), issued.lastIndexOf('.'))), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The account name the sign-in page was sent; without one, answers with the page, whose form
	 * comes back to the same address with the same values and the name added, and returns null.
	 */
	static String signIn(HttpExchange ex, String service) throws IOException {
		Map<String, String> q = Http.query(ex);
		String account = q.get("account");
		if (account != null && !account.trim().isEmpty())
			return account.trim();
		StringBuilder form = new StringBuilder("<h3>Sign in to " + service + " (stand-in: any account signs in)</h3>");
		form.append("<form method=\"get\" action=\"").append(ex.getRequestURI().getPath()).append("\">");
		for (Map.Entry<String, String> e : q.entrySet())
			form.append("<input type=\"hidden\" name=\"").append(Http.html(e.getKey())).append("\" value=\"")
					.append(Http.html(e.getValue())).append("\">");
		form.append("Account: <input name=\"account\"> <input type=\"submit\" value=\"Sign in\"></form>");
		Http.htmlPage(ex, form.toString());
		return null;
	}

	/** OAuth 2 authorization: after the sign-in, back to redirect_uri with a code and the state. */
	void authorize(HttpExchange ex, String service) throws IOException {
		String account = signIn(ex, service);
		if (account == null)
			return;
		Map<String, String> q = Http.query(ex);
		String code = issue("code-", account);
		String back = q.get("redirect_uri");
		back += (back.contains("?") ? "&" : "?") + "code=" + code;
		if (q.containsKey("state"))
			back += "&state=" + Http.encode(q.get("state"));
		Http.redirect(ex, back);
	}

	/** OAuth 2 token address: a code, or a refresh token, for a new access token. */
	void token(HttpExchange ex) throws IOException {
		Map<String, String> form = Http.parse(Http.text(ex));
		String account = "refresh_token".equals(form.get("grant_type")) ? holder("rt-", form.get("refresh_token"))
				: holder("code-", form.get("code"));
		if (account == null) {
			Http.json(ex, 400, "{\"error\":\"invalid_grant\"}");
			return;
		}
		Http.json(ex, 200, "{\"access_token\":\"" + issue("at-", account) + "\",\"token_type\":\"bearer\",\"expires_in\":3600,"
				+ "\"refresh_token\":\"" + issue("rt-", account) + "\",\"uid\":\"" + Math.abs(account.hashCode()) + "\"}");
	}

	/** The account whose token the request carries; else answers 401 and returns null. */
	String bearer(HttpExchange ex) throws IOException {
		String account = holder("at-", Http.bearer(ex));
		if (account == null)
			Http.json(ex, 401, "{\"error\":\"invalid_token\"}");
		return account;
	}

	/** The account of a site session; null when the site never gave it. */
	String session(String session) {
		return session == null ? null : holder("s-", session.trim());
	}

	/** The site's id of an account: its name, in the characters an id has. */
	static String siteId(String account) {
		return account.replaceAll("[^A-Za-z0-9._@-]", "_");
	}
}
