/*
 * Deletion that can be undone: run hides the recording and clears its flags. stop restores it and
 * sends "doUnDelete". reset deletes it for good. The task counts as successful from construction,
 * and it reports finished until reset has deleted the recording.
 */
package com.lorromex.editor;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.editor.EditorTask.DoneState;

class UnDeleteTask extends BaseEditorTask
{
	final String label;
	final String description;
	final String recordingId;
	boolean deleted = false;
	/**
	 * Shown as the title once run has hidden the recording.
	 */
	final String newId;

	UnDeleteTask(String label, String description, String recordingId, String newId)
	{
		this.label = label;
		this.description = description;
		this.recordingId = recordingId;
		this.newId = newId;
		this.detail = label;
		this.title = description;

		super.doneState = DoneState.success;
	}

	public void onEvent(String event, String... extras)
	{
	}

	@Override
	public boolean isFinished()
	{
		// Finished while the recording is still recoverable; after reset deletes it, this returns
		// false.
		return !deleted;
	}

	@Override
	public void stop()
	{
		// Undo order: clear the flags, unhide, then tell listeners which id came back.
		CaptureTmpDir.clearFlags(recordingId);
		CaptureTmpDir.unhide(recordingId);
		EditorController.notifyTaskListeners("doUnDelete", new String[]{recordingId});
	}

	@Override
	public void reset()
	{
		CaptureTmpDir.delete(recordingId);
		deleted = true;
	}

	public void run()
	{
		CaptureTmpDir.clearFlags(recordingId);
		CaptureTmpDir.hide(recordingId);
		title = newId;
	}
}
