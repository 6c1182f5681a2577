package com.lorromex.modify;

import com.lorromex.CaptureResult;
import com.lorromex.FrameSource;
import com.lorromex.TrackLookup;
import com.lorromex.common.MarkPositions;

import java.awt.Dimension;

/**
 * A recording with its cut (and the cut's captions) applied, read as a capture result: no web cam
 * unless it is seekable, no sound unless it is open.
 */
public class CutCapture implements CaptureResult {
	final ModifiedMedia reader;

	public CutCapture(String name, ModDescriptor cutMod, MarkPositions cutMarks) {
		reader = new ModifiedMedia(name, cutMod, cutMarks);
	}

	public Dimension getSize() {
		return reader.getSize();
	}

	public long getDuration() {
		return reader.getDurationMs();
	}

	public FrameSource getScreenTrack() {
		return new TrackLookup(reader.getFrameReader());
	}

	public FrameSource getMouseTrack() {
		return new TrackLookup(reader.getScaledReader());
	}

	public FrameSource getWebCamTrack() {
		return reader.isSeekable() ? new TrackLookup(reader.getPreviewReader()) : null;
	}

	public FrameSource getSoundTrack() {
		return reader.isOpen() ? new TrackLookup(reader.getThumbnailReader()) : null;
	}
}
