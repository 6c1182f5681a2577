/*
 * Records named events with properties in small comma-separated files in the app tmp directory and
 * uploads them to a URL on a timer. start must run first, since it creates the timer and executor.
 * track stamps each event and queues it on a one-thread executor, which appends it through
 * writeEvent. Every 5 seconds ReportTask submits reportEvents to that same executor, so writes and
 * uploads never overlap. A null URL makes track and stop do nothing and starts no reporting.
 */
package com.lorromex.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Analytics {
	private static Logger2 log = new Logger2("EVENTS");

	private static int reportIntervalMillis = 5000;
	/**
	 * Once the newest event file holds this many lines, writeEvent starts a new file instead of
	 * appending.
	 */
	private static int maxLinesPerFile = 10;
	private static String filePrefix = "tes_";

	private static java.util.Timer reportTimer;

	/**
	 * Package-visible so ReportTask can submit to it; its single thread runs writes and reports
	 * one at a time.
	 */
	static ExecutorService executor;
	private static String appVersion;
	/**
	 * Set on a no-internet failure so the message is logged once per outage; cleared after the
	 * next successful upload.
	 */
	private static boolean offline;
	private static String url;

	public static void start(String url) {
		Analytics.url = url;
		if (Analytics.url == null) {
			log.info("No analytics since no url provided.");
			return;
		}
		try {
			appVersion = VersionManager.getCurrentVersion();
		} catch (Exception e) {
			log.error("Failed to get version for reporting url", e);
		}
		log.info("Setting up analytics.");
		reportTimer = new java.util.Timer("TrackEventsServiceReporter");
		executor = Executors.newFixedThreadPool(1);
		reportTimer.schedule(new ReportTask(), reportIntervalMillis, reportIntervalMillis);
	}

	public static void track(String name, Object... pairs) {
		Map properties = FormUtils.toMap(pairs);
		track(name, properties);
	}

	public static void track(String name, Map properties) {
		if (url == null) return;
		// Taken on the caller's thread, so any wait in the executor queue does not change the
		// time.
		long time = System.currentTimeMillis();
		try {
			executor.submit(new CacheWriteTask(name, time, properties));
		} catch (Exception e) {
			log.error("Failed to queue analytics event for name: " + name, e);
		}
	}

	public static void stop() {
		if (url == null) return;
		try {
			reportTimer.cancel();
			// shutdownNow discards queued write and report tasks, so those events are lost; only
			// their count is logged.
			List<Runnable> furtherTracking = executor.shutdownNow();
			log.info("Stopping events with: " + furtherTracking.size() + " left undone.");
		} catch (Exception e) {
			log.error("Failed to stop events", e);
		}
	}

	static void writeEvent(String name, long time, Map properties) {
		log.info("Queuing: " + name);
		File writeFile = getEventFile(true);
		// countLines returns Integer.MAX_VALUE when the file can't be read, which also forces a
		// new file here.
		int lines = countLines(writeFile);
		if (lines >= maxLinesPerFile) {
			writeFile = AppTmpDir.getTmpDir().getFile(newFileName());
			Logger3.warn("Need to start a new file since so events are really queuing up: " + writeFile);
		}
		if (appVersion != null) {
			// copy so the caller's map isn't altered
			properties = new HashMap(properties);
			properties.put("appVersion", appVersion);
		}
		try (FileOutputStream fos = new FileOutputStream(writeFile, true)) {
			String eventProperties = UrlQueryUtils.buildQueryString(properties);
			// escape commas since each line is comma separated
			eventProperties = eventProperties.replace(",", "%2C");
			// For example, name "open" at time 1000 gives "open,1000," followed by the escaped
			// query string.
			String json = name + "," + time + "," + eventProperties + "\n";
			fos.write(json.getBytes());
		} catch (Exception e) {
			log.error("Failed to write event to file: " + writeFile, e);
		}
	}

	static void reportEvents() {
		File readFile = getEventFile(false);
		// A file that doesn't exist yet has length 0, so nothing is sent while no events are
		// waiting.
		if (readFile.length() == 0) return;
		log.info("Reporting Events");

		StringBuilder csv = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new FileReader(readFile));) {
			String line;
			while ((line = reader.readLine()) != null) {
				String parts[] = line.split(",", 3);
				// Replaces the stored time with the event's age at upload: written at 1000 and
				// reported at 6000 gives "5000".
				String millisAgo = String.valueOf(System.currentTimeMillis() - Long.valueOf(parts[1]));
				csv.append(parts[0]).append(",").append(millisAgo).append(",").append(parts[2]).append("\n");
			}
		} catch (Exception e) {
			log.error("Failed to load in events from file so deleting and dropping events in file: " + readFile, e);
			if (!readFile.delete()) {
				log.warn("Failed to delete file: " + readFile);
			}
			return;
		}
		try {
			DownloadUrl.request(url, FormUtils.toMap("content-type", "text/plain"), csv.toString().trim(), "POST");
			offline = false;
			// The file is deleted only after a successful POST, so an upload that fails keeps its
			// events for the next run.
			if (!readFile.delete()) {
				log.warn("Failed to delete file AFTER we submitted events!: " + readFile);
			}
		} catch (DownloadUrl.NoInternetException e) {
			if (!offline) {
				log.info("Failed to report event since no internet so events will queue.");
			}
			offline = true;
		} catch (Exception e) {
			log.error("Failed to reporting events so we won't try anymore!", e);
			// Any failure other than no internet stops all later reports, while events keep being
			// written.
			reportTimer.cancel();
		}
	}

	private static File getEventFile(boolean writing) {
		List<String> files = AppTmpDir.getTmpDir().listFiles(filePrefix);
		// With no files yet, this returns a file that is not created yet; the append stream in
		// writeEvent creates it.
		if (files.isEmpty()) {
			return AppTmpDir.getTmpDir().getFile(newFileName());
		}
		// Writers take the last name in sorted order, and readers take the first name in the
		// listing's unsorted order.
		if (writing) {
			Collections.sort(files);
			return AppTmpDir.getTmpDir().getFile(files.get(files.size() -1));
		} else {
			return AppTmpDir.getTmpDir().getFile(files.get(0));
		}
	}

	private static String newFileName() {
		return filePrefix + System.currentTimeMillis();
	}

	private static int countLines(File file) {
		if (file.length() == 0) return 0;
		try (BufferedReader reader = new BufferedReader(new FileReader(file));) {
			int lines = 0;
			while (reader.readLine() != null) {
				lines++;
			}
			return lines;
		} catch (Exception e) {
			log.error("Failed to read number of lines in file: " + file, e);
			return Integer.MAX_VALUE;
		}
	}
}
