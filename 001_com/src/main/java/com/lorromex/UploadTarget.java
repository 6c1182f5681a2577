package com.lorromex;

import java.io.File;

/**
 * A place a file is uploaded to; reports through the callback and can be stopped.
 */
public interface UploadTarget {
	void startUpload(File file, UploadCallback callback);

	void cancel();
}
