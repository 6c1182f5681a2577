package com.lorromex.capture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The uploader of a capture task: a FileUploader under the names the task sets it up by. The
 * "mime type" is the request method, the flag the multipart form, "finished" asks the server for
 * the upload url first, the headers are the request headers and the frames the header lines.
 */
public class VideoUploader extends FileUploader implements Uploader
{
	public void setMimeType(String method)
	{
		setMethod(method);
	}

	public void setFlagged(boolean multipart)
	{
		setMultipart(multipart);
	}

	public void setFinished(boolean requestUploadUrl)
	{
		setRequestUploadUrl(requestUploadUrl);
	}

	public void setHeaders(Map requestHeaders)
	{
		setRequestHeaders(requestHeaders);
	}

	public void setFrames(List headers)
	{
		setHeaders(headers);
	}

	public void setPreviewImage(BufferedImage image)
	{
		setImage(image);
	}

	public void setMetadata(Map formFields)
	{
		setFormFields(formFields);
	}

	public void upload(String url, String fileName, File file, ProgressSink listener)
	{
		start(url, fileName, file, listener);
	}

	public void close()
	{
		stop();
	}
}
