/*
 * Contract a host offers to the modify code: title, display and capture settings, full and new
 * sizes, timing values as longs, the start, middle and end timed sources, style, zoom and enabled
 * state. setNamedValue is its only setter.
 */
package com.lorromex.modify;

import com.lorromex.TimedLookup;
import com.lorromex.WindowSettings;
import com.lorromex.capture.AudioDeviceManager;
import com.lorromex.capture.CaptureSettings;
import com.lorromex.display.FrameDisplaySettings;

import java.awt.Container;
import java.awt.Dimension;

public interface ModifyHost {

	String getTitle();

	FrameDisplaySettings getDisplay();

	AudioDeviceManager getCaptureSession();

	CaptureSettings getCaptureSource();

	Dimension getFullSize();

	Dimension getNewSize();

	long getDuration();

	int getEncodeRate();

	Container getContainer();

	long getStartTime();

	TimedLookup getStartSource();

	TimedLookup getEndSource();

	TimedLookup getMiddleSource();

	long getOffset();

	long getLength();

	long getPosition();

	String getLabel();

	WindowSettings getStyle();

	void setNamedValue(String key, int value);

	boolean isEnabled();

	ZoomInfo getZoomInfo();
}
