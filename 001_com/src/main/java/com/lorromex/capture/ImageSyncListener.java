package com.lorromex.capture;

/**
 * Receives flag and pause state changes, then a final exit call.
 */
public interface ImageSyncListener
	{
	void setFlag(boolean flash);

	void setPaused(boolean paused);

	void exit();
	}
