package com.lorromex.common;

/**
 * A progress handler receives the start, progress and finish of a task.
 *
 */
public interface ProgressHandler {
	
	void start();
	
	/**
	 * This may be called many times between start and finish.
	 */
	void setProgress(double percentDone);
	
	void finish();

}
