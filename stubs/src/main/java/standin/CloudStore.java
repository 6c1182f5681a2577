/*
 * Part of the stand-in server (see StandInServer): the site's recordings backup as the editor's
 * sync speaks to it. A GET of /cloud/access?client=<name> grants access to the backup of that
 * client (its access id and name in JSON); a POST there, one "METHOD key" line per object, is
 * answered with one address per line that expires in an hour, where the object is then put,
 * fetched or asked for with HEAD. It keeps the objects in memory, by access id and key.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

final class CloudStore {
	private static final String OBJECTS = "/cloud/objects/";

	/** An object put: its bytes, its etag and when it was put. */
	static final class StoredObject {
		final byte[] bytes;
		final String etag;
		final long modified = System.currentTimeMillis();

		StoredObject(byte[] bytes, String etag) {
			this.bytes = bytes;
			this.etag = etag;
		}
	}

	private final StandInServer s;
	/** By access id, then by key ("/recordings/<id>/current.properties"). */
	final Map<String, Map<String, StoredObject>> objects = new ConcurrentHashMap<>();

	CloudStore(StandInServer s) {
		this.s = s;
		Http.route(s.getHttpServer(), "/cloud/access", this::access);
		Http.route(s.getHttpServer(), OBJECTS, this::object);
	}

	private static String accessId(HttpExchange ex) {
		return "backup-" + Accounts.siteId(String.valueOf(Http.query(ex).get("client")));
	}

	private void access(HttpExchange ex) throws Exception {
		String id = accessId(ex);
		if (!ex.getRequestMethod().equals("POST")) {
			Http.json(ex, 200, "{\"access_id\":" + Http.quote(id) + ",\"display_name\":" + Http.quote(Http.query(ex).get("client")) + "}");
			return;
		}
		long expires = System.currentTimeMillis() / 1000 + 3600;
		StringBuilder urls = new StringBuilder();
		for (String line : Http.text(ex).split("\n")) {
			String[] methodKey = line.trim().split(" ", 2);
			if (methodKey.length == 2)
				urls.append(s.getBase()).append(OBJECTS).append(id).append(methodKey[1]).append("?method=").append(methodKey[0])
						.append("&Expires=").append(expires).append('\n');
		}
		Http.text(ex, urls.toString());
	}

	private void object(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().substring(OBJECTS.length());
		int slash = path.indexOf('/');
		Map<String, StoredObject> store = objects.computeIfAbsent(path.substring(0, slash), k -> new ConcurrentHashMap<>());
		String key = path.substring(slash);
		Map<String, String> q = Http.query(ex);
		if (!ex.getRequestMethod().equals(q.get("method")) || Long.parseLong(q.get("Expires")) * 1000 < System.currentTimeMillis()) {
			Http.send(ex, 403, "text/plain", "Not signed for this request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (ex.getRequestMethod().equals("PUT")) {
			byte[] bytes = Http.body(ex);
			String etag = "\"" + new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16) + "\"";
			store.put(key, new StoredObject(bytes, etag));
			ex.getResponseHeaders().set("ETag", etag);
			Http.send(ex, 200, null, new byte[0]);
			return;
		}
		StoredObject o = store.get(key);
		if (o == null) {
			Http.notFound(ex);
			return;
		}
		ex.getResponseHeaders().set("ETag", o.etag);
		ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(o.modified).atZone(ZoneOffset.UTC)));
		if (ex.getRequestMethod().equals("HEAD"))
			ex.sendResponseHeaders(200, -1);
		else
			Http.send(ex, 200, "application/octet-stream", o.bytes);
	}
}
