/*
 * Serves as the ModifyHost for the page edit overlay builder, giving the modify code its display
 * settings, the dialog's confirm preview panel as container and the builder's screen size as
 * target size. Start frames come from a StartFrameSourceFactory and end frames from a
 * FrameSourceFactory, which returns a placeholder frame for any offset. The remaining values are
 * fixed: nulls, zeros, a duration, start time and offset of 1, and a disabled state.
 */
package com.lorromex.doc;

import com.lorromex.TimedLookup;
import com.lorromex.WindowSettings;
import com.lorromex.capture.AudioDeviceManager;
import com.lorromex.capture.CaptureSettings;
import com.lorromex.capture.PrefsStore;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.modify.ModifyHost;
import com.lorromex.modify.ZoomInfo;

import java.awt.Container;
import java.awt.Dimension;

class DocPlaybackContext implements ModifyHost {
	final PageEditOverlayBuilder owner;
	
	DocPlaybackContext(PageEditOverlayBuilder owner) {
		this.owner = owner;
	}
	
	public String getTitle() {
		return null;
	}

	public FrameDisplaySettings getDisplay() {
		return owner.dialog.displaySettings;
	}

	public AudioDeviceManager getCaptureSession() {
		return null;
	}

	public CaptureSettings getCaptureSource() {
		// A new PrefsStore is created on every call, so callers never share one settings object.
		return new PrefsStore();
	}

	public Dimension getFullSize() {
		return null;
	}

	public Dimension getNewSize() {
		return owner.screenSize;
	}

	public long getDuration() {
		return 1;
	}

	public int getEncodeRate() {
		return 0;
	}

	public Container getContainer() {
		return owner.dialog.confirmPreviewPanel;
	}

	public long getStartTime() {
		return 1;
	}

	public long getOffset() {
		return 1;
	}

	public long getLength() {
		return 0;
	}

	public long getPosition() {
		return 0;
	}

	public String getLabel() {
		return null;
	}

	public WindowSettings getStyle() {
		return null;
	}

	public void setNamedValue(String key, int value) {
	}

	public boolean isEnabled() {
		return false;
	}

	public ZoomInfo getZoomInfo() {
		return null;
	}

	public TimedLookup getMiddleSource() {
		return null;
	}

	public TimedLookup getStartSource() {
		return new StartFrameSourceFactory(this);
	}
	
	public TimedLookup getEndSource() {
		return new FrameSourceFactory(this);
	}

}
