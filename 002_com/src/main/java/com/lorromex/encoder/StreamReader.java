/*
 * Decodes a media stream on its own thread, started by the constructor. run calls readPacket with
 * a PacketHandler until end of stream or an error, filling bounded queues for frames, audio, web
 * cam images and mouse events. Consumers get their data through the get*Source methods. When run
 * ends, a null end marker is put into every queue whose consumer is still active. An error is
 * recorded in failed only when more than 5 s of stream remain, so consumers then throw.
 */
package com.lorromex.encoder;

import com.lorromex.AudioSource;
import com.lorromex.BlockingRingBuffer;
import com.lorromex.FrameSource2;
import com.lorromex.common.Log;
import com.lorromex.play.PlayLogger;
import com.lorromex.play.config.StreamConfig;
import com.lorromex.play.stream.MediaStream;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * Reads a stream and splits the frames, audio, mouse, and web cam out into
 * separate queues.
 */
public class StreamReader implements Runnable {
	public StreamReader(String streamUrl) {
		running = true;
		audioBuffer = new BlockingRingBuffer(1000);
		// Holding only two frames keeps decoding at most two frames ahead of the consumer.
		frameBuffer = new BlockingRingBuffer(2);
		webCamBuffer = new BlockingRingBuffer(10);
		mouseBuffer = new BlockingRingBuffer(100);
		StreamConfig.setFps(30);
		PlayLogger.setListener(new LogAdapter(this));
		try {
			this.stream = new MediaStream(streamUrl);
		} catch (IOException e) {
			Log.error(e);
			throw new RuntimeException("Failed to start stream with url: " + streamUrl, e);
		}
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Waits until PacketHandler has filled in the first frame's size.
	 */
	public Dimension awaitSize() {
		synchronized (size) {
			if (size.width == 0)
				try {
					size.wait();
				} catch (InterruptedException e) {
					Log.warning("Interrupted while waiting for size.");
				}
		}
		return size;
	}

	public long getPosition() {
		return stream.getPosition();
	}

	public AudioFormat getAudioFormat() {
		return stream.getAudioFormat();
	}

	public Rectangle getWebCamBounds() {
		return webCamBounds;
	}

	public void run() {
		Log.info("Running unEncode thread.");
		try {
			while (running)
				stream.readPacket(new PacketHandler(this));
		} catch (EOFException e) {
			Log.info("Got EOF so must be done with stream.");
		} catch (Throwable t) {
			Log.error(t);
			// For example, a position of 60000 with the last frame at 58000 leaves 2000 ms, so the
			// error isn't marked.
			long remaining = stream.getPosition() - lastTime;
			if (remaining > 5000) {
				failed = true;
				Log.warning("Marking error in UnEncoder since we're not almost at the end of the stream."
						+ " (time left: " + remaining + "ms)");
			} else {
				Log.warning("Not marking error in UnEncoder since we're almost at the end of the stream."
						+ " (time left: " + remaining + "ms)");
			}
		} finally {
			try {
				if (audioActive) {
					Log.info("Audio still taking so putting null on buffer.");
					audioBuffer.put(null);
				}
				if (frameActive) {
					Log.info("Frames still taking so putting null on buffer.");
					frameBuffer.put(null);
				}
				if (webCamActive) {
					Log.info("Web Cam still taking so putting null on buffer.");
					webCamBuffer.put(null);
				}
				if (mouseActive) {
					Log.info("Mouse still taking so putting null on buffer.");
					mouseBuffer.put(null);
				}
			} catch (InterruptedException e) {
				Log.info("Inturrupted while clearing buffers.");
			}
			Log.info("Exiting frame parts and audio unencoder thread.");
		}
	}

	public FrameSource2 getFrameSource() {
		return new FrameSource(this);
	}

	public FrameSource2 getWebCamSource() {
		if (!stream.hasWebCam())
			return null;

		return new WebCamSource(this);
	}

	public FrameSource2 getMouseSource(boolean blocking) {
		if (!stream.hasMouse())
			return null;

		// Only a blocking mouse consumer waits on take, so only then does run need to put an end
		// marker for it.
		if (blocking)
			mouseActive = true;
		return new MouseSource(this, blocking);
	}

	public AudioSource getAudioSource() {
		if (stream.getAudioFormat() == null)
			return null;
		return new StreamAudioSource(this);
	}

	MediaStream stream;
	private Thread thread;
	private boolean running;

	BlockingRingBuffer audioBuffer;
	BlockingRingBuffer frameBuffer;
	BlockingRingBuffer webCamBuffer;
	BlockingRingBuffer mouseBuffer;

	/**
	 * Each consumer clears its flag on close; the flag tells run whether to put an end marker into
	 * that queue.
	 */
	boolean audioActive = true;
	boolean frameActive = true;
	boolean webCamActive = true;
	boolean mouseActive = false;
	boolean failed = false;

	long lastTime = -1;
	final Dimension size = new Dimension();
	Rectangle webCamBounds = new Rectangle();
	BufferedImage image;
}
