/*
 * Forwards transcription events to the AWT event thread with invokeLater: progress goes to
 * ProgressUpdater, and results and errors go to ResultApplier, with null text for errors. After
 * queuing, it reports true to the caller's ResultCallback through BusyUpdater on success and false
 * on error.
 */
package com.lorromex.captions;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class SpeechCallback implements ResultListener {
	final ResultCallback callback;
	final CaptionEditor editor;

	SpeechCallback(CaptionEditor editor, ResultCallback callback) {
		this.editor = editor;
		this.callback = callback;
	}
	
	public void onProgress(int progress) {
		EventQueue.invokeLater(new ProgressUpdater(this, progress));
	}
	
	public void onResult(String text) {
		postResult(text);
		setBusy(true);
	}
	
	public void onError(Exception e) {
		postResult(null);
		setBusy(false);
	}
	
	private void setBusy(boolean on) {
		EventQueue.invokeLater(new BusyUpdater(this, on));
	}
	
	private void postResult(String text) {
		EventQueue.invokeLater(new ResultApplier(this, text));
	}

}
