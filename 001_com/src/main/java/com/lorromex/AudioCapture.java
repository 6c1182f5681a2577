package com.lorromex;

import com.lorromex.common.Logger3;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

/**
 * Records a line into a sink on a thread of its own: the time recorded follows the bytes read
 * (from the start time given), each buffer goes through the shared microphone gain, and the
 * level listener hears each buffer's peak on the level meters' scale of 0 to 128. A line that
 * stops giving data is marked stalled.
 */
public class AudioCapture extends PausableState implements Runnable {
	private static volatile float gain = 1f;

	final TargetDataLine audioLine;
	private final long startTime;
	private final ByteSink sink;
	/** Milliseconds recorded so far. */
	volatile long audioTime;
	volatile boolean stalled;
	private volatile IndexListener listener;
	private boolean ownsLine;
	private Thread thread;
	private volatile boolean ended;

	public AudioCapture(TargetDataLine audioLine, long startTime, ByteSink sink) {
		this.audioLine = audioLine;
		this.startTime = startTime;
		this.sink = sink;
	}

	/** The gain all captures apply to what they record (1, or 0 and less, the applet's default when none is set: as recorded). */
	public static void setGain(float newGain) {
		gain = newGain;
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	/**
	 * Whether the capture owns the line, as a level monitor does: stopping it then drops what the
	 * line still holds, for its next reader. The line stays open (its opener closes it).
	 */
	public void setOwnsLine(boolean ownsLine) {
		this.ownsLine = ownsLine;
	}

	public boolean isHung() {
		return stalled;
	}

	public long getTime() {
		return startTime + audioTime;
	}

	protected synchronized void onStart() {
		audioLine.start();
		if (thread == null) {
			thread = new Thread(this, "AudioCapture");
			thread.setDaemon(true);
			thread.start();
		}
	}

	protected void onPause() {
		audioLine.stop();
	}

	protected void onStop() {
		ended = true;
		audioLine.stop();
		if (ownsLine) {
			audioLine.flush();
		}
	}

	/** Ends the capture and the sink. */
	public void finish() {
		stop();
		if (thread != null) {
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		sink.close();
	}

	public void run() {
		AudioFormat format = audioLine.getFormat();
		float bytesPerMs = AudioUtils.getBytesPerMillisecond(format);
		int frameSize = Math.max(1, format.getFrameSize());
		byte[] buf = new byte[Math.max(frameSize, ((int) (bytesPerMs * 100)) / frameSize * frameSize)];
		long bytes = 0;
		int max = AudioUtils.getMaxSampleValue(format);
		try {
			while (!ended) {
				int n = audioLine.read(buf, 0, buf.length);
				if (n <= 0) {
					if (isPaused()) {
						Thread.sleep(10);
					}
					continue;
				}
				if (gain > 0 && gain != 1f) {
					AudioUtils.applyGain(buf, 0, n, format, gain);
				}
				sink.write2(buf, n);
				bytes += n;
				audioTime = (long) (bytes / bytesPerMs);
				IndexListener l = listener;
				if (l != null && max > 0) {
					l.onIndex(AudioUtils.getPeakAmplitude(buf, 0, n, format) * 128 / max);
				}
			}
		} catch (InterruptedException e) {
			Logger3.info("Audio capture interrupted.");
		} catch (Exception e) {
			Logger3.error("Audio capture failed.", e);
			stalled = true;
		}
	}
}
