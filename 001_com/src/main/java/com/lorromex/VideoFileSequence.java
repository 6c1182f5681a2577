package com.lorromex;

import com.lorromex.common.TmpDir;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The files a recording's video is read from, in order, and where in the first one to start:
 * the recorded part files from the one holding the start on, or else the whole media file.
 */
public class VideoFileSequence {
	protected List files = new ArrayList();
	protected long startOffset;

	public VideoFileSequence(TmpDir tmpDir, String fileName, long startMS) {
		VideoFileParts parts = new VideoFileParts(tmpDir, fileName);
		if (parts.hasParts() && parts.findPart(startMS) != null) {
			seek(parts, startMS);
		} else {
			files.add(FileVideoUtils.getMediaFile(tmpDir, fileName));
			startOffset = startMS;
		}
	}

	public VideoFileSequence(File file, long startMS) {
		files.add(file);
		startOffset = startMS;
	}

	/** The files become the parts from the one holding startMs on. */
	protected void seek(VideoFileParts parts, long startMs) {
		VideoFileParts.Part first = parts.findPart(startMs);
		files.clear();
		startOffset = startMs - first.getStartMs();
		for (Iterator it = parts.getParts().tailSet(first).iterator(); it.hasNext(); ) {
			files.add(((VideoFileParts.Part) it.next()).getFile());
		}
	}
}
