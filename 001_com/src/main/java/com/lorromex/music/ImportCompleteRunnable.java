/*
 * Runnable handed to the import callbacks that reports a completed import by passing true to the
 * handler's result callback.
 */
package com.lorromex.music;

class ImportCompleteRunnable implements Runnable {
	final MusicImportHandler handler;

	ImportCompleteRunnable(MusicImportHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.callback.onResult(Boolean.valueOf(true));
	}
}
