/*
 * Holds upload details and runs the upload on a VimeoUploadThread. Start stores the inputs and
 * launches the thread; stop, only after a start, interrupts the thread and waits for it to end.
 */
package com.lorromex;

import com.lorromex.common.ThreadUtils;

import java.io.File;

public class VimeoUploader {

	public VimeoUploader(String name) {
		this.fileName = name;
	}

	public String getUrl() {
		return url;
	}

	public void start(String uploadName, int progress, CaptureMetadata callback, File file, ModeListener listener) {
		this.uploadName = uploadName;
		this.listener = listener;
		started = true;
		this.file = file;
		this.listener = listener;
		this.callback = callback;
		thread = new VimeoUploadThread(this);
		thread.start();
	}

	public void stop() {
		// Returning early avoids touching a thread that was never created.
		if(!started) {
			return;
		}
		started = false;
		thread.interrupt();
		ThreadUtils.join(thread, "Upload");
	}

	File file;
	String fileName;
	String uploadName;
	int progress;
	String url;
	CaptureMetadata callback;
	ModeListener listener;
	boolean started = false;
	private Thread thread;
}
