/*
 * Callback for the start of an export, with its settings, plus a recording flag setter.
 */
package com.lorromex.capture.tasks;

public interface ExportListener
{
	void onExportStarted(String id, String name, String path, long durationMS, boolean enabled, int mode,
			long startMS, long endMS, String format, boolean visible, boolean recording);

	void setRecording(boolean recording);
}
