package com.lorromex;

import com.lorromex.common.PropertyStore;
import com.lorromex.common.StateStore;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sound.sampled.AudioFormat;

/**
 * What is known of a capture by name: its title, description and notes, how long it is, its
 * screen size and frame count, the longest it was allowed to run and the microphone used. Kept in
 * the capture's ".meta" settings store.
 */
public class CaptureMetadata {
	private final String name;
	private final PropertyStore store;

	public CaptureMetadata(String name) {
		this.name = name;
		this.store = new PropertyStore(name + ".meta");
	}

	public CaptureMetadata(String name, String fileName, String title, String description, long durationMs,
			String size, AudioFormat format, int frameCount, int maxDurationSec, String micName) {
		this(name);
		store.put("fileName", fileName);
		store.put("title", title);
		store.put("description", description);
		store.put("durationMs", Long.valueOf(durationMs));
		store.put("size", parseSize(size));
		store.put("frameCount", Integer.valueOf(frameCount));
		store.put("maxDurationSec", Integer.valueOf(maxDurationSec));
		store.put("micName", micName);
		store.put("created", Long.valueOf(System.currentTimeMillis()));
	}

	/** "640x480" as a size; null for anything else. */
	private static Dimension parseSize(String size) {
		if (size == null) return null;
		String[] wh = size.split("x");
		if (wh.length != 2) return null;
		try {
			return new Dimension(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static boolean exists(String name) {
		return StateStore.exists(name + ".meta");
	}

	/** A capture that was kept: its details exist and it has a length. */
	public static boolean isValid(String name) {
		return exists(name) && new CaptureMetadata(name).getDurationMs() > 0;
	}

	public static boolean isValidName(String name) {
		return isValid(name);
	}

	public static boolean isValidId(String id) {
		return id != null && id.length() > 0 && isValid(id);
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return (String) store.get("title", "");
	}

	public String getDescription() {
		return (String) store.get("description", "");
	}

	/** The name the user gave the capture, shown as its title. */
	public void setName(String title) {
		store.put("title", title);
	}

	public void setDescription(String description) {
		store.put("description", description);
	}

	public void setLocation(String location) {
		store.put("location", location);
	}

	public void setTags(String tags) {
		store.put("tags", tags);
	}

	public void setKeywords(String keywords) {
		setTags(keywords);
	}

	/** The caption tracks of the capture, as the applet hands them (paths or track indexes). */
	public void setCaptions(String captions) {
		store.put("captions", captions);
	}

	/** The caption files set with setCaptions, in order; empty when none are set. */
	public List getCaptionFiles() {
		List files = new ArrayList();
		String captions = (String) store.get("captions");
		if (captions != null)
			for (String path : captions.split(","))
				if (path.trim().length() > 0)
					files.add(path.trim());
		return files;
	}

	/** The notes of the capture by the second they were made at. */
	public Map getNotes() {
		return (Map) store.get("notes", new TreeMap());
	}

	/** Keeps text as the capture's note at the given second, in place of one made there before. */
	public void putNote(int second, String text) {
		Map notes = new TreeMap(getNotes());
		notes.put(Integer.valueOf(second), text);
		store.put("notes", notes);
	}

	public long getDurationMs() {
		return ((Long) store.get("durationMs", Long.valueOf(0L))).longValue();
	}

	public long getDuration() {
		return getDurationMs();
	}

	public long getLength() {
		return getDurationMs();
	}

	public void setDurationMs(long durationMs) {
		store.put("durationMs", Long.valueOf(durationMs));
	}

	public int getFrameCount() {
		return ((Integer) store.get("frameCount", Integer.valueOf(0))).intValue();
	}

	/** Frames per second over the whole capture; 0 when it has no length. */
	public int getFrameRate() {
		long duration = getDurationMs();
		return duration <= 0 ? 0 : (int) (getFrameCount() * 1000L / duration);
	}

	public int getMaxDurationSec() {
		return ((Integer) store.get("maxDurationSec", Integer.valueOf(0))).intValue();
	}

	public String getMicName() {
		return (String) store.get("micName");
	}

	public Dimension getSize() {
		return (Dimension) store.get("size");
	}

	public Dimension getCaptureSize() {
		return getSize();
	}

	public void setSize(Dimension size) {
		store.put("size", size);
	}

	/** The part of the capture to export, from start to end; the whole of it unless set. */
	public long getStartTime() {
		return ((Long) store.get("startTime", Long.valueOf(0L))).longValue();
	}

	public long getEndTime() {
		return ((Long) store.get("endTime", Long.valueOf(getDurationMs()))).longValue();
	}

	public long getCreated() {
		return ((Long) store.get("created", Long.valueOf(store.lastModified()))).longValue();
	}

	public long getLastModified() {
		return store.lastModified();
	}

	public void save() {
		store.save();
	}

	/** The site that signs uploads of captures: the applet's page host, else the app's site. */
	private static String serverBase = com.lorromex.common.AppConstants.siteUrl;

	public static void setServerBase(String base) {
		serverBase = base;
	}

	public String getTags() {
		return (String) store.get("tags");
	}

	/**
	 * Asks the site to sign an upload of this capture. Its reply holds one value a line: the key,
	 * the url the video goes to, the urls of the preview images, then one url per metadata entry
	 * (a caption track each), in that order.
	 */
	public String[] signUpload(long length, String fileName, boolean presigned, Integer expireMinutes,
			boolean gzip, String contentType, List metadata, ChannelInfo channel) {
		Map params = new TreeMap();
		params.put("sid", name);
		params.put("filename", fileName);
		params.put("length", String.valueOf(length));
		params.put("presigned", String.valueOf(presigned));
		if (expireMinutes != null)
			params.put("expire", String.valueOf(expireMinutes));
		params.put("gzip", String.valueOf(gzip));
		if (contentType != null)
			params.put("contentType", contentType);
		params.put("tracks", String.valueOf(metadata == null ? 0 : metadata.size()));
		if (channel != null) {
			params.put("channel", channel.getChannel());
			params.put("et", String.valueOf(channel.getEt()));
		}
		String reply = com.lorromex.common.DownloadUrl.post(serverBase + "/screencast/signupload", new TreeMap(), params);
		String[] values = reply.trim().split("\\s*\n\\s*");
		if (values.length < 2 + (metadata == null ? 0 : metadata.size()))
			throw new IllegalStateException("Upload signing refused: " + reply);
		return values;
	}

	/** Writes the details changed through the setters (the applet runs it in the background). */
	public void refreshDetails() {
		save();
	}
}
