package com.lorromex.oauth;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lorromex.common.LocalServer;
import com.lorromex.common.TestDirs;

/**
 * Google's sign-in redirect as the local server answers it, for the outcomes decided on this
 * machine (no request leaves it).
 */
class GoogleCallbackHandlerTest {

	private final MessageSource pages = new MessageSource() {
		public String getMessage(String state) {
			return "http://127.0.0.1/error?" + state.replace(' ', '+');
		}

		public String getFallbackMessage() {
			return "http://127.0.0.1/denied";
		}

		public String getSuccessMessage(String state) {
			return "http://127.0.0.1/ok?" + state;
		}
	};

	private GoogleDataOAuthManager manager;
	private LocalServer server;
	private String savedState;

	@BeforeEach
	void start() {
		TestDirs.appTmpDir();
		manager = GoogleDataOAuthManager.getInstance(GoogleDataOAuthManager.Scope.googledrive);
		savedState = manager.authState;
		manager.authState = "state-1";
		server = new LocalServer(new int[] { 0 }, new GoogleCallbackHandler(manager, pages));
	}

	@AfterEach
	void stop() {
		server.stop();
		manager.authState = savedState;
	}

	private String redirectFor(String path) throws Exception {
		try (Socket s = new Socket("127.0.0.1", server.getPort())) {
			OutputStream out = s.getOutputStream();
			out.write(("GET /" + path + " HTTP/1.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			String reply = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(reply.startsWith("HTTP/1.1 302"), reply);
			int at = reply.indexOf("Location: ") + "Location: ".length();
			return reply.substring(at, reply.indexOf("\r\n", at));
		}
	}

	@Test
	void deniedSignInRedirectsToTheFallbackPage() throws Exception {
		assertEquals("http://127.0.0.1/denied", redirectFor("callback?error=access_denied&state=state-1"));
	}

	@Test
	void forgedStateOrMissingCodeRedirectsToErrorAndAddsNoAccount() throws Exception {
		List<String> before = manager.getAccounts();
		assertEquals("http://127.0.0.1/error?Internal+Error", redirectFor("callback?state=other&code=abc"));
		assertEquals("http://127.0.0.1/error?Internal+Error", redirectFor("callback?code=abc"));
		assertEquals("http://127.0.0.1/error?Internal+Error", redirectFor("callback?state=state-1"));
		manager.authState = null;
		assertEquals("http://127.0.0.1/error?Internal+Error", redirectFor("callback?state=null&code=abc"));
		assertEquals(before, manager.getAccounts());
	}
}
