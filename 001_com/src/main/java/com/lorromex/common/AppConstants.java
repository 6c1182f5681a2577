package com.lorromex.common;

import java.awt.Dimension;
import java.io.File;

import javax.sound.sampled.AudioFormat;

/**
 * Fixed values of the program: the site's address, the local command ports, the commands sent
 * between the tray and the app, recording rates and sizes.
 */
public class AppConstants
{
	/** Commands that the tray, the browser and other instances send to the app by name. */
	public enum Command
	{
		open,
		openNotVisible,
		startRecording,
		exit,
		app,
		appOnly,
		checkupdate,
		dismissTrayUiIfShowing,
		macBundleOverride,
		recorder,
		recordings,
		takeScreenshot,
		takeScreenshotAskIfReady,
		takeFullScreenScreenshotImmediately,
		;

		/**
		 * Sends this command to the running app (its "appIsAlive" server); true when the app
		 * answered it.
		 */
		public boolean isAppRunning()
		{
			return CommandServerUtil.verifyImageCommand("appIsAlive", name());
		}

		/** Sends this command to the running app from a background thread, without waiting. */
		public void sendAsync()
		{
			ThreadUtils.startThread("SendCommand-" + name(), new SendCommandRunnable(this));
		}
	}

	/** The company's site; the setting "app.siteUrl" (or the skin's "som" host, see LoginLauncher) points the program at another server. */
	public static String siteUrl = System.getProperty("app.siteUrl", "https://www.recorder-app.example");
	/** The site's name as shown to users, e.g. in "Recorded with ...". */
	public static final String apiUrl = siteUrl.replaceFirst("^https?://(www\\.)?", "");

	/** Ports of the local command server, tried in turn; the relaunch listener uses the others. */
	public static final int[] defaultPorts = { 64501, 64601, 64701, 64801, 64901 };
	public static final int[] alternatePorts = { 64502, 64602, 64702, 64802, 64902 };

	/** Extra libraries that publishing to online services loads. */
	public static final String[] publishExtrasUrls = {
		siteUrl + "/jars/gdata-core.jar",
		siteUrl + "/jars/gdata-media.jar",
		siteUrl + "/jars/gdata-youtube.jar",
	};

	/** The same libraries on the site the program talks to now (LoginLauncher may change it). */
	public static String[] publishExtrasUrls() {
		String[] urls = new String[publishExtrasUrls.length];
		for (int i = 0; i < urls.length; i++)
			urls[i] = siteUrl + publishExtrasUrls[i].substring(publishExtrasUrls[i].lastIndexOf("/jars/"));
		return urls;
	}

	public static final boolean debug = Boolean.getBoolean("app.debug");

	/** Recording file extension. */
	public static final String fileExtension = ".som";

	/** Screen frames per second, and the time of one frame. */
	public static final int frameRate = 25;
	public static final long frameIntervalMs = 1000 / frameRate;

	/** Webcam frames per second. */
	public static final int shortWaitSeconds = 15;
	public static final int warnSeconds = 15;
	/** Free disk space, in MB, kept back when estimating the recording time. */
	public static final int longWaitSeconds = 200;
	/** Longest recording of a free account. */
	public static final int maxCaptureSeconds = 15 * 60;

	/** Image quality of webcam frames: the smallest, the usual and the best. */
	public static final float minVolume = 0.5f;
	public static final float defaultVolume = 0.75f;
	public static final float maxVolume = 1.0f;

	/** 44.1 kHz, 16 bit, mono, signed little-endian: 88.2 bytes per millisecond. */
	public static final AudioFormat audioFormat = new AudioFormat(44100f, 16, 1, true, false);
	public static final AudioFormat DEFAULT_AUDIO_FORMAT = audioFormat;
	public static final AudioFormat AUDIO_FORMAT = audioFormat;

	public static final Dimension smallSize = new Dimension(160, 120);
	public static final Dimension qvgaSize = new Dimension(320, 240);
	public static final Dimension vgaSize = new Dimension(640, 480);
	public static final Dimension fallbackSize = vgaSize;
	public static final Dimension quarterHdSize = new Dimension(960, 540);
	public static final Dimension hdSize = new Dimension(1280, 720);
	public static final Dimension defaultHdSize = hdSize;
	public static final Dimension fullHdSize = new Dimension(1920, 1080);
	public static final Dimension qhdSize = new Dimension(2560, 1440);
	public static final Dimension thumbnailSize = new Dimension(160, 90);
	/** Largest size a recording is written at. */
	public static final Dimension maxCanvasSize = fullHdSize;
	public static final Dimension DEFAULT_CAPTURE_OPTIONS = maxCanvasSize;

	/** Operating system, Java version and architecture, as reports send them. */
	public static final String systemInfo = System.getProperty("os.name") + " " + System.getProperty("os.version")
			+ " (" + System.getProperty("os.arch") + ") Java " + System.getProperty("java.version");

	private static final String encoderName = "som_ffmpeg_1";

	/** Whether size is exactly one of the HD sizes. */
	public static boolean isHdSize(Dimension size)
	{
		return hdSize.equals(size) || fullHdSize.equals(size);
	}

	/** Widest video published to the site: full HD when HD is allowed, else HD. */
	public static int preferredWidth(boolean allowHd)
	{
		return allowHd ? fullHdSize.width : hdSize.width;
	}

	/**
	 * Address of the encoder download; the encoder puts the platform's name in place of "OS". The
	 * setting "app.encoderUrl" points it at another server.
	 */
	public static String getEncoderUrl()
	{
		return System.getProperty("app.encoderUrl", "http://files.vendor.example/encoder/som-ffmpeg-OS-v1.0.zip");
	}

	public static String encoderUrl()
	{
		return getEncoderUrl();
	}

	public static String getEncoderName()
	{
		return encoderName;
	}

	public static String encoderName()
	{
		return getEncoderName();
	}

	/** File whose presence tells that the tray is starting the app; the command server removes it. */
	public static File trayLaunchFlagFile()
	{
		return new File(System.getProperty("java.io.tmpdir"), "som-tray-launch.flag");
	}
}
