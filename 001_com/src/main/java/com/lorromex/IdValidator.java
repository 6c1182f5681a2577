package com.lorromex;

/**
 * The details of a capture by id (see CaptureMetadata).
 */
public class IdValidator extends CaptureMetadata {
	public IdValidator(String id) {
		super(id);
	}

	public IdValidator(String id, String fileName, String title, String description, long durationMs,
			String size, javax.sound.sampled.AudioFormat format, int frameCount, int maxDurationSec, String micName) {
		super(id, fileName, title, description, durationMs, size, format, frameCount, maxDurationSec, micName);
	}

	public long getDurationMS() {
		return getDurationMs();
	}

	public java.awt.Dimension getDimension() {
		return getSize();
	}

	public void setDuration(long durationMs) {
		setDurationMs(durationMs);
	}

	public String getId() {
		return getName();
	}

	public long getTimestamp() {
		return getLastModified();
	}
}
