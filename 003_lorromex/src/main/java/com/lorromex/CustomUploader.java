package com.lorromex;

import java.awt.Dimension;
import java.io.File;
import java.util.Map;

/**
 * An uploader plugged into the upload page: it takes the page's form, and then uploads the encoded
 * video, reporting through the reporter it is given.
 */
public interface CustomUploader {

	/** Returns the path of a page to show next, or null to go on to encoding. */
	String submit(Map form, CustomUploader.Logger logger);

	void upload(CustomUploader.Video video, CustomUploader.Reporter reporter, CustomUploader.Logger logger);

	/** Log output handed to the uploader. */
	public interface Logger {
		void info(String message);

		void error(String message, Throwable throwable);
	}

	/** How the upload goes: percent done, then an error message or the result. */
	public interface Reporter {
		void progress(int progress);

		void error(String message);

		void done(String result);
	}

	/** The encoded video to upload. */
	public interface Video {
		Dimension getDimension();

		long getDurationMS();

		File getFile();

		File getPreviewImageFile();
	}
}
