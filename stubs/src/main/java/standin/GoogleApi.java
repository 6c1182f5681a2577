/*
 * Part of the stand-in server (see StandInServer): Google's sign-in and the YouTube and Drive
 * APIs as the program speaks to them, under /google. Sign-in, token and the account's email; a
 * video sent to YouTube, or a file to Drive, as a resumable upload in chunks; Drive's quota,
 * folder listing and sharing; each upload served at its link.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

final class GoogleApi {
	/** A resumable upload: which API, its metadata, the bytes so far and how many are coming. */
	private static final class Upload {
		final String api, metadata;
		final long total;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String resource;

		Upload(String api, String metadata, long total) {
			this.api = api;
			this.metadata = metadata;
			this.total = total;
		}
	}

	private final StandInServer s;
	private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
	/** Files on Drive: id to the metadata (title, mimeType) their upload sent. */
	private final Map<String, String> driveFiles = new ConcurrentHashMap<>();

	GoogleApi(StandInServer s) {
		this.s = s;
		Http.route(s.getHttpServer(), "/google/o/oauth2/v2/auth", ex -> s.accounts.authorize(ex, "Google"));
		Http.route(s.getHttpServer(), "/google/token", s.accounts::token);
		Http.route(s.getHttpServer(), "/google/oauth2/v2/userinfo", ex -> {
			String account = s.accounts.bearer(ex);
			if (account != null)
				Http.json(ex, 200, "{\"id\":\"" + Math.abs(account.hashCode()) + "\",\"email\":" + Http.quote(account) + ",\"verified_email\":true}");
		});
		// The client libraries send uploads to /upload/... of the API's host, whatever its root.
		Http.route(s.getHttpServer(), "/upload/", this::upload);
		Http.route(s.getHttpServer(), "/google/drive/v2/", this::drive);
		Http.route(s.getHttpServer(), "/google/watch/", this::serve);
		Http.route(s.getHttpServer(), "/google/file/", this::serveDrive);
	}

	private void serve(HttpExchange ex) throws Exception {
		Http.serve(ex, s.files.get("/google/files/" + Http.last(ex)), ".mp4");
	}

	/** A Drive file: as the type, and named (Content-Disposition) as, its upload's metadata said. */
	private void serveDrive(HttpExchange ex) throws Exception {
		String metadata = driveFiles.get(Http.last(ex));
		if (metadata == null) {
			Http.notFound(ex);
			return;
		}
		ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + Http.quote(Http.jsonString(metadata, "title")));
		Http.serveAs(ex, s.files.get("/google/files/" + Http.last(ex)), Http.jsonString(metadata, "mimeType"));
	}

	/**
	 * POST /upload/youtube/v3/videos or /upload/drive/v2/files starts an upload and gives its address;
	 * PUTs to that address bring the bytes a chunk at a time ("Content-Range: bytes a-b/total"),
	 * each answered 308 with the range received, the last with the new resource.
	 */
	private void upload(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (ex.getRequestMethod().equals("POST")) {
			if (s.accounts.bearer(ex) == null)
				return;
			String id = Accounts.newId("");
			String length = ex.getRequestHeaders().getFirst("X-Upload-Content-Length");
			uploads.put(id, new Upload(path.contains("/youtube/") ? "youtube" : "drive", Http.text(ex), length == null ? -1 : Long.parseLong(length)));
			ex.getResponseHeaders().set("Location", s.getBase() + "/upload/session/" + id);
			Http.json(ex, 200, "");
			return;
		}
		String id = Http.last(ex);
		Upload upload = uploads.get(id);
		String range = String.valueOf(ex.getRequestHeaders().getFirst("Content-Range"));
		byte[] chunk = Http.body(ex);
		if (upload == null) {
			Http.json(ex, 404, "{\"error\":{\"code\":404,\"message\":\"no such upload\"}}");
			return;
		}
		synchronized (upload) {
			if (!range.startsWith("bytes */") && upload.resource == null
					&& Long.parseLong(range.replaceAll("bytes (\\d+)-.*", "$1")) == upload.bytes.size())
				upload.bytes.write(chunk);
			long total = range.endsWith("/*") ? upload.total : Long.parseLong(range.substring(range.lastIndexOf('/') + 1));
			if (upload.resource == null && upload.bytes.size() == total) {
				s.files.put("/google/files/" + id, upload.bytes.toByteArray());
				upload.resource = resource(id, upload);
			}
			if (upload.resource != null) {
				Http.json(ex, 200, upload.resource);
				return;
			}
			if (upload.bytes.size() > 0)
				ex.getResponseHeaders().set("Range", "bytes=0-" + (upload.bytes.size() - 1));
			ex.sendResponseHeaders(308, -1);
		}
	}

	private String resource(String id, Upload upload) {
		String title = Http.jsonString(upload.metadata, "title");
		if (upload.api.equals("youtube"))
			return "{\"kind\":\"youtube#video\",\"id\":\"" + id + "\",\"snippet\":{\"title\":" + Http.quote(title)
					+ "},\"status\":{\"uploadStatus\":\"uploaded\",\"privacyStatus\":"
					+ Http.quote(Http.jsonString(upload.metadata, "privacyStatus")) + "}}";
		driveFiles.put(id, upload.metadata);
		return "{\"kind\":\"drive#file\",\"id\":\"" + id + "\",\"title\":" + Http.quote(title) + ",\"mimeType\":"
				+ Http.quote(Http.jsonString(upload.metadata, "mimeType")) + ",\"fileSize\":\"" + upload.bytes.size()
				+ "\",\"alternateLink\":\"" + s.getBase() + "/google/file/" + id + "\"}";
	}

	/** Drive v2: the account's quota, its folders (none), and sharing a file. */
	private void drive(HttpExchange ex) throws Exception {
		if (s.accounts.bearer(ex) == null)
			return;
		String[] path = ex.getRequestURI().getPath().substring("/google/drive/v2/".length()).split("/");
		if (path[0].equals("about")) {
			long used = 0;
			for (String id : driveFiles.keySet())
				used += s.files.get("/google/files/" + id).length;
			Http.json(ex, 200, "{\"kind\":\"drive#about\",\"quotaBytesTotal\":\"16106127360\",\"quotaBytesUsed\":\"" + used + "\"}");
		} else if (path[0].equals("files") && path.length == 1)
			Http.json(ex, 200, "{\"kind\":\"drive#fileList\",\"items\":[]}");
		else if (path.length == 3 && path[2].equals("permissions") && driveFiles.containsKey(path[1])) {
			String permission = Http.text(ex);
			Http.json(ex, 200, "{\"kind\":\"drive#permission\",\"id\":\"anyoneWithLink\",\"type\":"
					+ Http.quote(Http.jsonString(permission, "type")) + ",\"role\":" + Http.quote(Http.jsonString(permission, "role")) + "}");
		} else
			Http.notFound(ex);
	}
}
