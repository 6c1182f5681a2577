package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.PropertyStore;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;

/**
 * The statistics of one publish or export: what kind it was, how it went and how long it took.
 * post sends them to the site's stats page (under the site address setting).
 */
public class SessionStats implements EncoderListener {
	private final String type;
	private String id;
	private String version;
	private String screenshot;
	private String audio;
	private String video;
	private String videoType;
	private String mouse;
	private String cloudId;
	private String extraFirst;
	private String extraSecond;
	private String modes = "";
	private String events = "";
	private String error;
	private boolean success;
	private long duration;
	private long uploadTime;
	private long fileSize;
	private long eventStart;
	private long eventTotal;
	private Dimension size;

	public SessionStats(String type) {
		this.type = type;
	}

	public SessionStats(TmpDir tmpDir, String id, String type) {
		this(type);
		this.id = id;
	}

	public SessionStats(String id, TmpDir tmpDir, String type) {
		this(tmpDir, id, type);
	}

	/** The id of this installation, made once and kept in the settings store. */
	public static String createUiId() {
		PropertyStore ps = PropertyStore.load("ps");
		String tok = (String) ps.get("ui");
		if (tok == null) {
			tok = System.currentTimeMillis() + "-" + (int) (Math.random() * 100000D);
			ps.set("ui", tok);
			ps.save();
		}
		return tok;
	}

	public void addMode(String mode) {
		modes = modes.length() == 0 ? mode : modes + "," + mode;
	}

	public void addEvent(String event) {
		events = events.length() == 0 ? event : events + "," + event;
	}

	public void setVersion(String version) { this.version = version; }

	public void setScreenshot(Object screenshot) { this.screenshot = screenshot == null ? null : String.valueOf(screenshot); }

	public void setAudio(Object audio) { this.audio = audio == null ? null : String.valueOf(audio); }

	public void setVideo(Object video) { this.video = video == null ? null : String.valueOf(video); }

	public void setVideoType(String videoType) { this.videoType = videoType; }

	public void setMouse(String mouse) { this.mouse = mouse; }

	public void setCloudId(String cloudId) { this.cloudId = cloudId; }

	public void setExtraFirst(Object extra) { this.extraFirst = extra == null ? null : String.valueOf(extra); }

	public void setExtraSecond(Object extra) { this.extraSecond = extra == null ? null : String.valueOf(extra); }

	public void setSuccess(boolean success) { this.success = success; }

	public void setError(String error) { this.error = error; }

	public void setDuration(long duration) { this.duration = duration; }

	public void setUploadTime(long uploadTime) { this.uploadTime = uploadTime; }

	public void setFileSize(long fileSize) { this.fileSize = fileSize; }

	public void setEventStart(long eventStart) { this.eventStart = eventStart; }

	public void setEventTotal(long eventTotal) { this.eventTotal = eventTotal; }

	public void setSize(Dimension size) { this.size = size; }

	public void post() {
		post(false);
	}

	/** Sends the statistics, on a thread of their own when asynch; a failure is only logged. */
	public void post(boolean asynch) {
		final FormPoster request = new FormPoster(AppConstants.siteUrl + "/stats");
		request.addParam("ui", createUiId()).addParam("t", type).addParam("id", id)
				.addParam("s", success ? "1" : "0").addParam("e", error).addParam("m", modes)
				.addParam("ev", events).addParam("v", version).addParam("ss", screenshot)
				.addParam("a", audio).addParam("vi", video).addParam("vt", videoType)
				.addParam("mo", mouse).addParam("c", cloudId).addParam("x1", extraFirst)
				.addParam("x2", extraSecond).addParam("d", duration).addParam("uT", uploadTime)
				.addParam("fS", fileSize).addParam("eS", eventStart).addParam("eT", eventTotal);
		if (size != null) {
			request.addParam("w", size.width).addParam("h", size.height);
		}
		Runnable send = new Runnable() {
			public void run() {
				try {
					request.post();
				} catch (Exception e) {
					Logger3.warn("Failed to post session stats: " + e);
				}
			}
		};
		if (asynch) {
			Thread t = new Thread(send, "PostStatsThread");
			t.setDaemon(true);
			t.start();
		} else {
			send.run();
		}
	}
}
