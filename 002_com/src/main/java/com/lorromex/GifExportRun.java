package com.lorromex;

import com.lorromex.common.TimelineProgressListener;

import java.awt.Dimension;

/** Runs a GIF export on the exporter's own thread. */
class GifExportRun implements Runnable {
	final GifExporter exporter;
	final String recordingPath;
	final long duration;
	final Dimension size;
	final TimelineProgressListener listener;

	GifExportRun(GifExporter exporter, String recordingPath, long duration, Dimension size, TimelineProgressListener listener) {
		this.exporter = exporter;
		this.recordingPath = recordingPath;
		this.duration = duration;
		this.size = size;
		this.listener = listener;
	}

	public void run() {
		exporter.export(recordingPath, duration, size, listener);
	}
}
