/*
 * Describes an encoded upload for the custom uploader using the upload task's fields. These are
 * its output size, duration and the encoder's output file, plus a preview image written on request
 * as a JPEG in the title's temp directory.
 */
package com.lorromex.capture.tasks;

import com.lorromex.CustomUploader;
import com.lorromex.PngEncoder;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PreviewUploadVideo implements CustomUploader.Video
{
	final EncodeUploadListener owner;

	PreviewUploadVideo(EncodeUploadListener owner)
	{
		this.owner = owner;
	}

	public Dimension getDimension()
	{
		// Read when called, so it reflects any scaling UploadTask.run has applied.
		return owner.task.outputSize;
	}

	public long getDurationMS()
	{
		return owner.durationMs;
	}

	public File getFile()
	{
		return owner.task.encoder.getOutputFile();
	}

	public File getPreviewImageFile()
	{
		try
		{
			TmpDir tmpDir = TmpDir.forName(owner.task.title);
			File file = tmpDir.createFile(owner.task.title + ".preview", ".jpeg");
			// Any existing file at this name is deleted before the preview is written.
			file.delete();
			FileOutputStream fos = new FileOutputStream(file);
			// The encoder is given "jpeg" as its format, to match the file extension.
			PngEncoder pe = new PngEncoder(fos, owner.task.outputSize, "jpeg");
			pe.write(owner.task.previewImage);
			pe.close();
			fos.close();
			return file;
		}
		catch (IOException ioe)
		{
			// IOException is rethrown unchecked because the interface method declares no checked
			// exceptions.
			throw new RuntimeException("Failed to write out preview image file.", ioe);
		}
	}
}
