package com.lorromex.cloud;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Access requests of the cloud store against a local server: the reply status picks the answer. */
class S3RequesterTest {

	private HttpServer server;
	private final List<Object> answers = new ArrayList<>();

	@AfterEach
	void stop() {
		if (server != null)
			server.stop(0);
	}

	private void ask(int status, String body) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/access", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		RequestExecutor now = new RequestExecutor() {
			public void execute(Runnable r) { r.run(); }
			public void executeFor(CloudRequest request, Runnable task) { task.run(); }
		};
		new S3Requester("http://127.0.0.1:" + server.getAddress().getPort() + "/access", now).requestAccess(new AccessRequest() {
			public void onAccess(StorageEntry entry) { answers.add(entry); }
			public void onAccess(CommitInfo commit) { answers.add(commit); }
			public void onNoAccess() { answers.add("none"); }
		});
	}

	@Test
	void grantedAccessCarriesTheIdAndName() throws Exception {
		ask(200, "{\"access_id\":\"a\\/1\",\"display_name\":\"Ann\"}");
		AccessResult r = (AccessResult) answers.get(0);
		assertEquals("a/1", r.getAccessId());
		assertEquals("Ann", r.getDisplayName());
	}

	@Test
	void refusalWithA4xxShowsTheServersMessageAndButton() throws Exception {
		ask(403, "{\"msg\":\"Over quota\",\"button_text\":\"Upgrade\",\"button_url\":\"http:\\/\\/x\\/up\"}");
		OkButtonListener l = (OkButtonListener) answers.get(0);
		assertEquals("Over quota", l.getBody());
		assertEquals("Upgrade", l.getButtonText());
		assertEquals("http://x/up", l.getUrl());
	}

	@Test
	void serverErrorMeansNoAccess() throws Exception {
		ask(500, "{\"msg\":\"down\"}");
		assertEquals(List.of("none"), answers);
	}
}
