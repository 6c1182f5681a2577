/*
 * Encodes a screencast and uploads it, blocking its thread until the upload listener sets done.
 * The constructor fills the upload URL's placeholders. Optional settings are stored through
 * chained setters before run. run caps the output width, starts the encoder with an
 * EncodeUploadListener, waits, and then stops the encoder and closes any uploader assigned
 * meanwhile.
 */
package com.lorromex.capture.tasks;

import com.lorromex.capture.Uploader;
import com.lorromex.common.Logger;
import com.lorromex.common.StatusReporter;
import com.lorromex.encoder.VideoEncoder;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

public class UploadTask extends ScreencastTask
{
	String title;
	String url;
	private Dimension captureSize;
	Dimension outputSize;
	private long durationMS;
	private Integer maxWidth;
	BufferedImage previewImage;
	/**
	 * Passed to the superclass and kept for the upload listeners in this package.
	 */
	Map metadata;
	List frames;
	Map headers;
	StatusReporter errorHandler;
	VideoEncoder encoder;
	/**
	 * Not set here; if it has been assigned by the time run ends, run closes it.
	 */
	Uploader recorder;
	boolean finished;
	String mimeType;
	boolean flagged;

	public UploadTask(String title, String url, long durationMS, Dimension captureSize, BufferedImage previewImage,
			Map metadata, List frames, VideoEncoder encoder, StatusReporter errorHandler)
	{
		super(title, url, durationMS, captureSize, previewImage, metadata, frames, encoder, errorHandler);
		this.title = title;
		this.durationMS = durationMS;
		this.captureSize = captureSize;
		this.outputSize = captureSize;
		this.previewImage = previewImage;
		this.metadata = metadata;
		this.frames = frames;
		this.encoder = encoder;
		this.errorHandler = errorHandler;
		// CAPTURE_DURATION is rounded up to the next whole second: 12345 gives 13000, and an exact
		// 12000 also gives 13000. CAPTURE_DIMENSION becomes the capture width and height, such as
		// "1280x720".
		this.url = url.replace("CAPTURE_ID", title)
				.replace("CAPTURE_DURATION",
						String.valueOf(this.durationMS + (1000L - this.durationMS % 1000L)))
				.replace("CAPTURE_DIMENSION", this.captureSize.width + "x" + this.captureSize.height);
	}

	/**
	 * Chained setters that take effect only if called before run.
	 */
	public UploadTask setMaxWidth(Integer width)
	{
		this.maxWidth = width;
		return this;
	}

	public UploadTask setFinished(boolean finished)
	{
		this.finished = finished;
		return this;
	}

	public UploadTask setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
		return this;
	}

	public UploadTask setFlagged(boolean flagged)
	{
		this.flagged = flagged;
		return this;
	}

	public void run()
	{
		try
		{
			if (maxWidth != null)
			{
				// Same aspect-preserving cap as in export: 1920x1080 with 1280 gives 1280x720, and
				// smaller sizes stay as they are. It updates outputSize, which PreviewUploadVideo
				// reads.
				outputSize = new Dimension((int) Math.min(outputSize.getWidth(), maxWidth.intValue()),
						(int) Math.min(outputSize.getHeight(),
								outputSize.getHeight() * ((double) maxWidth.intValue() / outputSize.getWidth())));
			}
			encoder.start(title, durationMS, outputSize, new EncodeUploadListener(this, durationMS));
		}
		catch (Exception e)
		{
			Logger.error(e);
			// When the encoder fails to start, "-1" is reported and nothing is waited on or
			// cleaned up.
			errorHandler.error("-1");
			return;
		}
		try
		{
			synchronized (this)
			{
				// done is set by UploadRetryListener under this task's monitor once the upload
				// finishes.
				while (!done)
				{
					this.wait();
				}
			}
		}
		catch (InterruptedException e)
		{
			Logger.info((Object) "We're inturrupted so must be time to stop");
			// An interrupt reports cancellation, and the cleanup below still runs.
			errorHandler.cancelled();
		}
		if (encoder != null)
		{
			// References are cleared after stopping or closing, so neither is released twice.
			encoder.stop();
			encoder = null;
		}
		if (recorder != null)
		{
			recorder.close();
			recorder = null;
		}
	}
}
