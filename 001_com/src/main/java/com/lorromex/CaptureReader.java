package com.lorromex;

import java.awt.Dimension;

/**
 * An open recording: lookups of its frames at full size, as previews, thumbnails and scaled, and
 * its length and size.
 */
public interface CaptureReader {
	TimedLookup getFrameReader();

	TimedLookup getPreviewReader();

	TimedLookup getThumbnailReader();

	TimedLookup getScaledReader();

	boolean isOpen();

	boolean isSeekable();

	long getDurationMs();

	Dimension getSize();
}
