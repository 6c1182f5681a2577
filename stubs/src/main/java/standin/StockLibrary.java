/*
 * Part of the stand-in server (see StandInServer): the site's stock library of videos and photos.
 * The videos it holds are the .mp4 files of the folder that the setting standin.stock names (none
 * without it), the photos the pictures (.png, .jpg) beside them. Its library page
 * (/stock/library?type=video|photo&app=<the app's stock address>), which the program opens in the
 * browser, lists those of the type, each a link to the app's address with its id and type; the
 * program then asks /stock/request?id=<id> for the item's address and name and downloads it from
 * /stock/file/<id>.
 */
package standin;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class StockLibrary {
	private final StandInServer s;

	StockLibrary(StandInServer s) {
		this.s = s;
		Http.route(s.getHttpServer(), "/stock/library", this::library);
		Http.route(s.getHttpServer(), "/stock/request", this::request);
		Http.route(s.getHttpServer(), "/stock/file/", ex -> {
			File video = held(Http.last(ex));
			if (video == null)
				Http.notFound(ex);
			else
				Http.send(ex, 200, video.getName().endsWith(".mp4") ? "video/mp4" : video.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(video.toPath()));
		});
	}

	/** The folder of the stock videos; null when the setting is not given. */
	private static File folder() {
		return System.getProperty("standin.stock") == null ? null : new File(System.getProperty("standin.stock"));
	}

	/** Whether name is the file name of a held item of the type (video, or else photo). */
	private static boolean ofType(String name, String type) {
		return "video".equals(type) ? name.endsWith(".mp4") : name.endsWith(".png") || name.endsWith(".jpg");
	}

	/** The held video or photo of that id (its file name), or null. */
	private static File held(String id) {
		File video = folder() == null ? null : new File(folder(), id);
		return video != null && video.isFile() && (ofType(video.getName(), "video") || ofType(video.getName(), "photo")) && video.getParentFile().equals(folder()) ? video : null;
	}

	/** The page of the held items of the type, each linking to the app's address with its id and type. */
	private void library(HttpExchange ex) throws Exception {
		Map<String, String> q = Http.query(ex);
		String app = q.getOrDefault("app", "");
		String type = q.getOrDefault("type", "video");
		String[] ids = folder() == null ? null : folder().list((d, n) -> ofType(n, type));
		StringBuilder page = new StringBuilder("<html><body><h1>Stock " + type + "s</h1><ul>");
		if (ids != null) {
			Arrays.sort(ids);
			for (String id : ids)
				page.append("<li><a href=\"").append(app).append("stock?id=").append(URLEncoder.encode(id, StandardCharsets.UTF_8))
						.append("&amp;type=").append(type).append("\">").append(id).append("</a></li>");
		}
		page.append("</ul></body></html>");
		Http.send(ex, 200, "text/html", page.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** {"videoUrl", "videoName"} of the held video that id names; {"imageUrl", "imageName"} of a photo. */
	private void request(HttpExchange ex) throws Exception {
		String id = Http.query(ex).get("id");
		if (id == null || held(id) == null) {
			Http.notFound(ex);
			return;
		}
		String kind = ofType(id, "video") ? "video" : "image";
		String json = "{\"" + kind + "Url\":\"" + s.getBase() + "/stock/file/" + URLEncoder.encode(id, StandardCharsets.UTF_8).replace("+", "%20")
				+ "\",\"" + kind + "Name\":\"" + id.substring(0, id.length() - 4).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		Http.send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}
}
