/*
 * Handles actions from the recordings list: sort order, multi-select commands and single-item
 * toggles. All of them work on the selectedIds set of the shared RecordingsBody.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ActionHandlerBase;
import com.lorromex.editor.EditorController;

class RecordingsMessageHandler extends ActionHandlerBase {

	final RecordingsPanelRunner recordings;

	RecordingsMessageHandler(RecordingsPanelRunner runner) {
		this.recordings = runner;
	}

	@Override
	public void onAction(String type, String action) {
		if (type.equals("sort-by")) {
			this.recordings.recordingsBody.setSortOrder(action);
		} else if (type.equals("select-multiple")) {
			if (action.equals("start")) {
				this.recordings.recordingsBody.buildList();
			} else if (action.equals("all")) {
				this.recordings.recordingsBody.selectedIds.clear();
				// "all" replaces the selection with every id in the static allIds.
				this.recordings.recordingsBody.selectedIds.addAll(RecordingsBody.allIds);
				this.recordings.recordingsBody.buildList();
			} else if (action.equals("none")) {
				this.recordings.recordingsBody.selectedIds.clear();
				this.recordings.recordingsBody.buildList();
			} else if (action.equals("cancel")) {
				this.recordings.recordingsBody.selectedIds.clear();
				// Cancel restarts the load instead of only rebuilding the list.
				this.recordings.recordingsBody.restartLoad();
			} else {
				// Copy, move and export hand the callback to the controller. Delete runs it right
				// after the call. An unrecognised action does nothing.
				Runnable changeCallback = new DeferredInvoker(this);
				CopyListener copyListener = new CopyListener(this);
				if (action.equals("copy")) {
					EditorController.copyRecordings(this.recordings.recordingsBody.selectedIds, changeCallback, copyListener);
				} else if (action.equals("move")) {
					EditorController.moveRecordings(this.recordings.recordingsBody.selectedIds, changeCallback);
				} else if (action.equals("export")) {
					EditorController.exportRecordings(this.recordings.recordingsBody.selectedIds, changeCallback);
				} else if (action.equals("delete")) {
					EditorController.deleteRecordings(this.recordings.recordingsBody.selectedIds);
					changeCallback.run();
				}
			}
		} else if (type.equals("recording-select")) {
			// Clicking a recording toggles it in or out of the selection and then redraws the
			// list.
			if (this.recordings.recordingsBody.selectedIds.contains(action)) {
				this.recordings.recordingsBody.selectedIds.remove(action);
			} else {
				this.recordings.recordingsBody.selectedIds.add(action);
			}
			this.recordings.recordingsBody.buildList();
		}
	}
}
