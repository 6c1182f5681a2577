package com.lorromex;

import java.io.File;

/**
 * Runs one upload of a video file and reports through the listener it is given.
 */
public interface CustomPublish$CustomUploader {
	String getTitle();

	void start(File videoFile, CustomPublish$CustomUploader$Listener listener);

	void cancel();
}
