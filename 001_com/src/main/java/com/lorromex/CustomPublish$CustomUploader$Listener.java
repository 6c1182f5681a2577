package com.lorromex;

/**
 * Callbacks an uploader uses to report progress, errors and completion.
 */
public interface CustomPublish$CustomUploader$Listener {
	void progress(int percent);

	void error(String errMsg);

	String getDoneMessage();

	void setDoneMessage(String newMsg);

	void done(String msg);
}
