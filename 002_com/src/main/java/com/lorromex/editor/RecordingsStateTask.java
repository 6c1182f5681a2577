/*
 * Only while the editor shows the recordings state, switches it to the recording variant and
 * updates the header to "recordings" with no arguments.
 */
package com.lorromex.editor;

final class RecordingsStateTask implements Runnable {

	final CaptureEventHandler owner;

	RecordingsStateTask(CaptureEventHandler handler) {
		super();
		owner = handler;
	}

	@Override
	public void run() {
		if (EditorController.resources.getState() == EditorDisplayProperties.State.recordings) {
		    EditorController.resources.setStateAndVariant(EditorDisplayProperties.State.recordings, EditorDisplayProperties.Exceptional.recording);
		    EditorController.updateHeader("recordings", new String[0]);
		}
	}
}
