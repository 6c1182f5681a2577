/*
 * Describes what an overlay editor needs from the section it edits: temp storage, the display,
 * video, cursor, audio and webcam sources, sizes and timing. The default methods answer under
 * second names by calling the main getters.
 */
package com.lorromex.modify;

import com.lorromex.CaptureAreaStore;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.ConfigService;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Container;
import java.awt.Dimension;

public interface EditorContext {
	public TmpDir getTempDir();

	public String getName();

	public ScreencastFrameDisplay getFrameDisplay();

	public MicLineManager getCaptureSource();

	public ConfigService getConfig();

	public Dimension getCanvasSize();

	public Dimension getFrameSize();

	public long getCurrentTime();

	public int getIndex();

	public Container getContainer();

	long getDelayMS();

	public TimedValueSource getVideoSource();

	public TimedValueSource getCursorSource();

	public TimedValueSource getAudioSource();

	public long getStartMS();

	public long getOffsetMS();

	public long getLengthMS();

	public String getSectionName();
	
	public CaptureAreaStore getWebCamSource();

	public void setOption(String name, int val);

	public boolean isEditing();

	ZoomInfo getZoomInfo();

	/** The names the capture and overlay code read these values under. */
	default TmpDir getFolder() {
		return getTempDir();
	}

	default String getBaseName() {
		return getName();
	}

	default ScreencastFrameDisplay getDisplay() {
		return getFrameDisplay();
	}

	/**
	 * Reports the delay, not a length computed here.
	 */
	default long getMaxLength() {
		return getDelayMS();
	}

	/**
	 * Reports the current time.
	 */
	default long getOriginalLength() {
		return getCurrentTime();
	}

	/**
	 * Both getVideoSize and getSize return the frame size, not the canvas size.
	 */
	default Dimension getVideoSize() {
		return getFrameSize();
	}

	default Dimension getSize() {
		return getFrameSize();
	}
}
