/*
 * Brings stock photos and videos from the online stock library into the editor. start() opens a
 * CommandServer whose port is kept in prefs, and it replays a request saved for startup.
 * requestPhoto and requestVideo store the callback and size limits in static fields and show a
 * waiting alert. requestStock fetches a JSON reply from a templated URL, saves the named image or
 * mp4 into a recent-list directory, and posts the result to the event queue. All state is static
 * and shared, so a new request replaces the callback and settings of the one before it.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Analytics;
import com.lorromex.common.CommandServer;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger2;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.ThreadUtils;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import org.json.simple.JSONObject;

public class StockRequester {
	/**
	 * Prefs key under which the command server's port is kept between runs.
	 */
	private static String portSettingKey = "StockImageRequesterPort";
	static String propertySection = "edit2.stockrequester";

	static Logger2 log = new Logger2("STOCKIMAGE");
	static EditorDisplayProperties displayProperties;
	static CommandServer commandServer;
	/**
	 * Port requested when the server is created; it is 0 when none is stored yet.
	 */
	private static int lastPort;

	/**
	 * Sent as MAXWIDTH and MAXHEIGHT; requestPhoto replaces it.
	 */
	static Dimension maxImageSize = AppConstants.hdSize;
	/**
	 * Sent as VIDEOSIZE; requestVideo sets it from the target dimension.
	 */
	static StockRequester.VideoSize videoSize = StockRequester.VideoSize.hd720;

	/**
	 * Set by requestPhoto, and videoCallback by requestVideo; each new request replaces the
	 * previous callback.
	 */
	static ResultCallback photoCallback;
	static ResultCallback videoCallback;

	/**
	 * Target for the next video only; requestStock reads it once and then resets it to null.
	 */
	private static RecentListDir videoTargetDir;

	static TemplateHtmlPanel stockPanel;

	static int requestCount;

	/**
	 * Thread running the current video download, recorded by beginDownload.
	 */
	static Thread downloadThread;
	// Percent of the running download that the progress dialog shows.
	static int downloadPercent;

	public static void start(EditorDisplayProperties displayProperties) {
		StockRequester.displayProperties = displayProperties;

		// A missing preference yields 0.
		lastPort = (Integer)Editor.getPrefs().get(portSettingKey, 0);
		ensureServer();

		// see if we need to complete a request saved for startup
		String id = StockRequester.displayProperties.getOptionalString(propertySection, "onstartup.request.id");
		String type = StockRequester.displayProperties.getOptionalString(propertySection, "onstartup.request.type");
		// A saved startup request runs only when both id and type are present, on a thread named
		// StockRequesterOnStartup.
		if(id != null && type != null) {
			ThreadUtils.startThread("StockRequesterOnStartup", new StockRequestStartupTask(id, type));
		}
	}

	/**
	 * Creates the server only once. If it comes up on a port other than the one requested, that
	 * port is saved to prefs so the next start requests it.
	 */
	private static void ensureServer() {
		if(commandServer == null) {
			commandServer = new CommandServer(lastPort, new StockRequestCommandHandler());
			log.info("Using port: " + commandServer.getPort() + " (last port: " + lastPort + ")");
			if(commandServer.getPort() != lastPort) {
				lastPort = commandServer.getPort();

				Editor.getPrefs().put(portSettingKey, lastPort).save();
			}
		}
	}

/**
 * Requests the stock item with the given id from the stock library and downloads it into the app.
 *
 * @param id
 * @param type
 * @param requestType
 */
	static void requestStock(String id, StockRequester.Type type, StockRequester.RequestType requestType) {
		// The template is requestimg.photo.url or requestimg.video.url, filled with the id,
		// session, size limits and site URL. UI work is posted to the event queue; any exception
		// is tracked and then rethrown as a RuntimeException.
		String url = displayProperties.getFormatted(propertySection, "requestimg." + type + ".url",
					FormUtils.mapOf(
							"STOCKID", id,
							"SESSION", SomSession.getSession(),
							"VIDEOSIZE", videoSize.name(),
							"MAXWIDTH", maxImageSize.width,
							"MAXHEIGHT", maxImageSize.height,
							"DEFAULTHOST", AppConstants.siteUrl));


		// Keeps "N/A" in the error message when the JSON request itself fails.
		String rsp = "N/A";
		try {
			rsp = DownloadUrl.downloadString(url);
			// the response names the file to download

			JSONObject json = (JSONObject)org.json.simple.JSONValue.parse(rsp);

			String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36";
			if(type == StockRequester.Type.photo) {
				// The reply must carry imageUrl and imageName. A missing key makes get return
				// null, so toString throws, and the catch below wraps that.
				String imgUrl = json.get("imageUrl").toString();
				String name = json.get("imageName").toString();
				InputStream inStream = DownloadUrl.openStream(imgUrl, FormUtils.mapOf("user-agent", userAgent), (Map) null);

				BufferedImage image;
				try {
					// The finally block closes the stream even when decoding fails.
					image = ImageUtils.normalizeImage(ImageIO.read(ImageIO.createImageInputStream(inStream)));
				} finally {
					inStream.close();
				}
				log.info("Got image size: " + image.getWidth() + "x" + image.getHeight());

				RecentListDir dir = RecentListDir.Type.overlayadd.getDir();
				// The image joins the overlay recent list before the event-queue task runs.
				dir.addImageEntry(RecentListDir.Entry.Type.stock, name, image);

				EventQueue.invokeLater(new StockImageRequestTask(image, name));

			} else if(type == StockRequester.Type.video) {
				String videoUrl = json.get("videoUrl").toString();
				String videoName = json.get("videoName").toString();
				InputStream inStream = DownloadUrl.openStream(videoUrl, FormUtils.mapOf("user-agent", userAgent), (Map) null);

				// A directory set by requestVideo wins; otherwise the insertvideo directory is
				// used.
				RecentListDir dir = videoTargetDir;
				if(dir == null) {
					dir = RecentListDir.Type.insertvideo.getDir();
				}
				// reset the target directory because we only expect one request to be made for video
				videoTargetDir = null;

				String contentType = DownloadUrl.getLastContentType();
				// A type such as "video/mp4" passes. Any other type closes the stream and throws,
				// and the catch below tracks and wraps that.
				if(!contentType.endsWith("mp4")) {
					inStream.close();
					throw new RuntimeException("We can't handle content type: " + contentType);
				}

				// Records this thread and opens the progress dialog before any bytes are copied.
				beginDownload(videoName);

				// This byte count is used both as the progress total and for the length check in
				// saveVideoFile.
				long available = inStream.available();
				File file = dir.entryFile(videoName, "mp4");
				saveVideoFile(file, inStream, new DownloadProgressListener(available));
				dir.addEntry(RecentListDir.Entry.Type.stock, file.getPath(), new ImageLoader(file));

				EventQueue.invokeLater(new StockFileRequestTask(file, videoName));
			}
			// Success is tracked with onLaunch and isRelaunch flags; an internal request sets both
			// to false.
			Analytics.track("AppStockRequest"
					, "Id", id
					, "Type", type
					, "onLaunch", requestType == StockRequester.RequestType.launch
					, "isRelaunch", requestType == StockRequester.RequestType.relaunch
					);
		} catch (Exception e) {
			Analytics.track("AppStockRequest"
					, "Id", id
					, "Type", type
					, "onLaunch", requestType == StockRequester.RequestType.launch
					, "isRelaunch", requestType == StockRequester.RequestType.relaunch
					, "error", e.getMessage()
					);
			// The wrapped message carries the URL and the raw response.
			throw new RuntimeException("Failed to request from stock library: " + url + " (response: " + rsp + ")", e);
		}
	}

	/**
	 * Replays a request by type name. An unknown name makes valueOf throw; that, like any other
	 * request failure, is only logged.
	 */
	public static void retryRequest(String id, String typeName) {
		try {
			requestStock(id, StockRequester.Type.valueOf(typeName), StockRequester.RequestType.relaunch);
		} catch (Exception e) {
			log.error("Failed to handle request for id=" + id + " and typeName=" + typeName, e);
		}
	}

	/**
	 * A 1920x1080 target picks hd, and so does 1280x721; 1280x720 stays hd720.
	 */
	public static void requestVideo(RecentListDir dir, Dimension videoDimension, ResultCallback callback) {
		videoTargetDir = dir;
		videoCallback = callback;
		videoSize = videoDimension.width > 1280 || videoDimension.height > 720 ? StockRequester.VideoSize.hd : StockRequester.VideoSize.hd720;
		showWaitingAlert(StockRequester.Type.video);
	}

	/**
	 * Stores the callback and the size limit for the next photo request, then shows the waiting
	 * alert.
	 */
	public static void requestPhoto(Dimension maxSize, ResultCallback callback) {
		photoCallback = callback;
		maxImageSize = maxSize;
		showWaitingAlert(StockRequester.Type.photo);
	}

	private static void beginDownload(String name) {
		downloadThread = Thread.currentThread();
		EventQueue.invokeLater(new DownloadProgressDialogTask(name));
	}

	static void showProgress(int progress) {
		EventQueue.invokeLater(new DownloadProgressUpdateTask(progress));
	}

	/**
	 * After one second the timer runs BrowseLibraryTask; the alert's action,
	 * CancelStockRequestTask, is given the timer.
	 */
	private static void showWaitingAlert(StockRequester.Type type) {
		Timer timer = DelayedRunner.runAfterDelay(1000, new BrowseLibraryTask(type));

		Alerts.showAlert(displayProperties.getString(propertySection, "waiting." + type), new CancelStockRequestTask(timer));
	}

	/**
	 * Stops the server and drops it, so a later ensureServer creates a new one.
	 */
	public static void stop() {
		if(commandServer != null) {
			commandServer.stop();
			commandServer = null;
		}
	}

	/**
	 * Posts both the video and the photo callback with null results to the event queue.
	 */
	static void clearAlerts() {
		showVideoLater(null, null);
		showPhotoLater(null, null);
	}

	private static void showPhotoLater(BufferedImage result, String name) {
		EventQueue.invokeLater(new StockImageCallback(result, name));
	}

	private static void showVideoLater(File file, String name) {
		EventQueue.invokeLater(new StockVideoCallback(file, name));
	}

	/**
	 * Brings the editor frame forward. If another alert is already up, nothing is shown. The
	 * choice has no cancel label, and its listener does nothing.
	 */
	static void showReceivedAlert(StockRequester.Type type, String name) {
		EditorFrameManager.bringToFront();

		if(Alerts.isAlertActive()) {
			Logger3.warn("Already showing alert so ignoring request to show one for stock content download.");
			return;
		}

		// show alert that the stock content has been downloaded into the application
		String content = displayProperties.getFormatted(propertySection, "received." + type + ".html",
				FormUtils.mapOf("NAME", name));

		String button = displayProperties.getString(propertySection, "received." + type + ".ok.html");

		Alerts.showChoice(content, button, null, new NoOpBooleanListener());
	}

	/**
	 * If the file exists and its length already equals the stream's available bytes, nothing is
	 * copied. A missing file is always copied.
	 */
	private static void saveVideoFile(File file, InputStream inStream, ResultCallback callback) throws IOException {
		try {
			// Equal length counts as already downloaded; for example, a 5000-byte file with 5000
			// bytes available is kept as it is.
			if(file.exists() && file.length() == inStream.available()) {
				return;
			} else if(file.exists()) {
				// A file that can't be deleted ends the save with a RuntimeException, not an
				// IOException.
				if(!file.delete()) {
					log.warn("Failed to delete partial file: " + file);
					throw new RuntimeException("Failed to delete partial file: " + file);
				}
			}

			// copy the file
			try {
				StreamUtils.copyToFileWithProgress(inStream, file, callback);
			} catch (Exception e) {
				// A copy failure is logged, the partial file removed and the alerts cleared. The
				// error is then rethrown.
				log.error("Failed to save video to file: " + file, e);

				// if we've started to write the file, then delete it
				if(!file.delete()) {
					log.warn("Failed to delete file after error: " + file);
				}
				clearAlerts();
				throw new IOException("Failed to save video to file: " + file, e);
			}
		} finally {
			// Runs on every path, including the early return, so callers don't close the stream
			// themselves.
			inStream.close();
		}
	}

    /**
     * launch and relaunch are reported in analytics; retryRequest passes relaunch.
     */
    enum RequestType {
    	internal,
    	launch,
    	relaunch
    }

    /**
     * Constant names appear in property keys such as received.photo.html, and retryRequest parses
     * them back.
     */
    enum Type {
    	photo,
    	video
    }

    /**
     * The constant's name is sent as VIDEOSIZE in the request URL.
     */
    enum VideoSize {
    	hd,
    	hd720
    }
}
