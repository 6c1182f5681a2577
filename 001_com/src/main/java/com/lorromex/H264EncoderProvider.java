package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;

/**
 * Writes a whole transcode into the recording's h264 video file. An unfinished file is removed.
 */
class H264EncoderProvider implements VideoEncoderProvider {
	final TmpDir destDir;
	final String destName;
	FileVideoFrameWriter writer;

	H264EncoderProvider(TmpDir destDir, String destName) {
		this.destDir = destDir;
		this.destName = destName;
	}

	private File outputFile() {
		return destDir.getFileOfType(TmpDir.VideoFileType.h264, destName);
	}

	public FileVideoFrameWriter getEncoder(long at, Dimension inputSize, Dimension videoSize) throws InterruptedException {
		if (writer == null) {
			File out = outputFile();
			out.delete();
			writer = new FileVideoFrameWriter(out.getPath(), AppConstants.frameRate, 3, inputSize, videoSize, 27);
		}
		return writer;
	}

	public void finish(boolean finished) throws InterruptedException {
		if (writer == null) return;
		writer.finish();
		writer = null;
		if (!finished && !outputFile().delete()) {
			Logger3.warn("Failed to remove unfinished transcode: " + outputFile());
		}
	}
}
