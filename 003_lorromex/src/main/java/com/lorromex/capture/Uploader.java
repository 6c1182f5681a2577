package com.lorromex.capture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Uploads an encoded capture to a url, reporting progress and the result to a listener; close
 * ends a running upload.
 */
public interface Uploader
{
	void setMimeType(String method);

	void setFlagged(boolean multipart);

	void setFinished(boolean requestUploadUrl);

	void setHeaders(Map requestHeaders);

	void setFrames(List headers);

	void setPreviewImage(BufferedImage image);

	void setMetadata(Map formFields);

	void upload(String url, String fileName, File file, ProgressSink listener);

	void close();
}
