package com.lorromex;

import java.awt.Dimension;

/**
 * The streams and settings of a piece of media to play or export.
 */
public interface ExportConfig {
	TimedValueSource getVideoProvider();

	TimedValueSource getAudioProvider();

	TimedValueSource getCursorProvider();

	TimedValueSource getOverlayProvider();

	int getFrameRate();

	boolean isPaused();

	boolean isLooping();

	long getDuration();

	Dimension getSize();
}
