package com.lorromex.youtube;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Checks a YouTube user name and password with the Google account login service (the old
 * username/password login, before OAuth accounts). The service's address is read from the setting
 * app.clientLoginUrl.
 */
public class ClientLogin {
	static String loginUrl() {
		return System.getProperty("app.clientLoginUrl", "https://www.google.com/accounts/ClientLogin");
	}

	/**
	 * True when the service accepts the account, false when it refuses it.
	 *
	 * @throws IllegalAccessException when the service can't be reached or gives any other answer
	 */
	public static boolean authenticate(String username, String password) throws IllegalAccessException {
		try {
			String body = "accountType=HOSTED_OR_GOOGLE&service=youtube&source=lorromex-recorder"
					+ "&Email=" + URLEncoder.encode(username, "UTF-8")
					+ "&Passwd=" + URLEncoder.encode(password, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(loginUrl()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code == HttpURLConnection.HTTP_OK)
				return true;
			if (code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_UNAUTHORIZED)
				return false;
			throw new IllegalAccessException("Login service answered " + code);
		} catch (IOException e) {
			throw new IllegalAccessException("Login service unavailable: " + e);
		}
	}
}
