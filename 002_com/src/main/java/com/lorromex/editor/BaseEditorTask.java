package com.lorromex.editor;

/**
 * Common state of the editor's background tasks: the title and detail the task list shows, the
 * progress or error message, and the outcome once the task has run.
 */
public abstract class BaseEditorTask implements EditorTaskHandle {
	protected String title = "";
	protected String detail = "";
	protected String message = "";
	protected EditorTask.DoneState doneState = EditorTask.DoneState.none;

	public String getTitle() {
		return title;
	}

	public String getMessage2() {
		return message;
	}

	public String getDetail() {
		return detail;
	}

	public EditorTask.DoneState getDoneState() {
		return doneState;
	}

	/** A task is finished once it has an outcome. */
	public boolean isFinished() {
		return doneState != EditorTask.DoneState.none;
	}

	/** A task taken off the queue before it ran ends as interrupted. */
	public void stop() {
		if (doneState == EditorTask.DoneState.none) {
			doneState = EditorTask.DoneState.interrupted;
		}
	}

	/** Tasks whose result needs no final step have nothing to reset. */
	public void reset() {
	}
}
