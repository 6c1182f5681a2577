package com.lorromex;

import com.lorromex.common.TimelineProgressListener;
import com.lorromex.export.VideoExporter;

/**
 * Sends export progress to the page as a percent of the export's length, then 100 when the export
 * worked or -1 when it failed; a finished export's file becomes the applet's export path.
 */
class ExportProgressListener implements TimelineProgressListener {
	final VideoExportTask task;
	final VideoExporter exporter;
	int lastPercent = -1;

	ExportProgressListener(VideoExportTask task, VideoExporter exporter) {
		this.task = task;
		this.exporter = exporter;
	}

	public void onProgress(long position) {
		long duration = exporter.getDuration();
		if (duration <= 0)
			return;
		int percent = (int) Math.min(99, position * 100 / duration);
		// 100 is left for onDone; repeated percentages are not sent.
		if (percent != lastPercent) {
			lastPercent = percent;
			task.applet.callJs(task.exportId, new String[] { String.valueOf(percent) });
		}
	}

	public void onDone(boolean success) {
		if (success)
			task.applet.m_exportPath = exporter.getOutputPath();
		task.applet.callJs(task.exportId, new String[] { String.valueOf(success ? 100 : -1) });
		task.onFinished();
	}
}
