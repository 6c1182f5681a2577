package com.lorromex.editor;

/**
 * When a capture ends, puts the recordings view back from its "recording" variant and refreshes
 * the header. Does nothing when another view is showing.
 */
final class RecordingsRefresh implements Runnable {

	final CaptureEventHandler owner;

	RecordingsRefresh(CaptureEventHandler handler) {
		owner = handler;
	}

	@Override
	public void run() {
		if (EditorController.resources.getState() == EditorDisplayProperties.State.recordings) {
			EditorController.resources.setState(EditorDisplayProperties.State.recordings);
			EditorController.updateHeader("recordings", new String[0]);
		}
	}
}
