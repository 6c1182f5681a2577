package com.lorromex;

import com.lorromex.common.ProgressListener2;

import java.awt.Dimension;

/** Runs a GIF export on the exporter's own thread. */
class GifExportRun implements Runnable {
	final GifExporter exporter;
	final String recordingPath;
	final long duration;
	final Dimension size;
	final ProgressListener2 listener;

	GifExportRun(GifExporter exporter, String recordingPath, long duration, Dimension size, ProgressListener2 listener) {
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
