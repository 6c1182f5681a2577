package com.lorromex.editor;

import com.lorromex.userdata.LocationObject;

import javax.swing.JPanel;

/**
 * Runnable editor task that the editor queues and shows in its task list. addMessage receives
 * broadcast keys with their string params.
 */
public interface EditorTask extends Runnable {

	/**
	 * A task's outcome; none means it has not finished yet. failedNoRetry is a failure that a
	 * retry can't mend.
	 */
	public enum DoneState {
		none, success, failed, interrupted, failedNoRetry;

		public boolean isFailed() {
			return this == failed || this == failedNoRetry;
		}
	}

	public LocationObject getLocation();
	public String getName2();
	public String getPath2();
	public String getSummary();
	public String getMessage2();
	public String getDetail();
	public DoneState getDoneState();
	public int getProgress();
	public PathHistory getStatusIcon();
	public JPanel getPanel();

	/** A message broadcast to the task; tasks that take none ignore it. */
	public default void addMessage(String key, String... params) {
	}

	/** The title that the task list shows. */
	public default String getTitle() {
		return getName2();
	}

	/** The error that a failed task shows: its detail. */
	public default String getErrorText() {
		return getDetail();
	}

	public default String getErrorMessage() {
		return getDetail();
	}

	/** The task's own menu entries, when it offers any. */
	public default PathHistory getTaskMenu() {
		return getStatusIcon();
	}

	public default PathHistory getEntrySource() {
		return getStatusIcon();
	}

	/** Asks the task to stop; a task that can't stop runs to its end. */
	public default void cancel() {
	}
}
