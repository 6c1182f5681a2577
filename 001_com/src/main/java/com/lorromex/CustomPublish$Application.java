package com.lorromex;

import java.util.Map;

public interface CustomPublish$Application {
	CustomPublish$Logger getLogger();

	CustomPublish$State getState();

	/**
	 * Recording state is kept apart from getState; CustomPublishBasicUpload reads saved title and
	 * description from it.
	 */
	CustomPublish$State getRecordingState();

	String getProperty(String key);

	void setDisplayProperty(String propName, String propValue);

	void setEncoderProperties(Map newProps);

	void setOnUnloadRunnable(Runnable runnable);

	void exit(boolean fromUpload);
}
