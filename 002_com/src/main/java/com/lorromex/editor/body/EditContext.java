/*
 * Serves as the ModifyHost for a single image being edited. The size comes from the owner thread's
 * image and the container from its shot body's editor panel, and the display settings are returned
 * as given. Most other values are fixed constants or null. The start and end sources are new
 * factories bound to this context.
 */
package com.lorromex.editor.body;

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

class EditContext implements ModifyHost
{

	final FrameDisplaySettings display;
	final ShotEditorThread owner;

	EditContext(ShotEditorThread shotEditorThread, FrameDisplaySettings frameDisplaySettings)
	{
		owner = shotEditorThread;
		display = frameDisplaySettings;
	}

	public String getTitle()
	{
		return null;
	}

	public FrameDisplaySettings getDisplay()
	{
		return display;
	}

	public AudioDeviceManager getCaptureSession()
	{
		return null;
	}

	public CaptureSettings getCaptureSource()
	{
		// A new PrefsStore is built on each call.
		return new PrefsStore();
	}

	public Dimension getFullSize()
	{
		return null;
	}

	/**
	 * Follows the owner's image at call time, so a 640x480 image gives Dimension(640, 480);
	 * owner.image must be set before this is called.
	 */
	public Dimension getNewSize()
	{
		return new Dimension(owner.image.getWidth(), owner.image.getHeight());
	}

	public long getDuration()
	{
		// Duration, start time and offset are fixed at 1, and length and position at 0, whatever
		// the image holds.
		return 1L;
	}

	public int getEncodeRate()
	{
		return 0;
	}

	public Container getContainer()
	{
		return owner.shotBody.editorPanel.getContainer();
	}

	public long getStartTime()
	{
		return 1L;
	}

	public long getOffset()
	{
		return 1L;
	}

	public long getLength()
	{
		return 0L;
	}

	public long getPosition()
	{
		return 0L;
	}

	public String getLabel()
	{
		return null;
	}

	public WindowSettings getStyle()
	{
		return null;
	}

	public void setNamedValue(String s, int i)
	{
	}

	public boolean isEnabled()
	{
		return false;
	}

	public ZoomInfo getZoomInfo()
	{
		return null;
	}

	public TimedLookup getMiddleSource()
	{
		return null;
	}

	public TimedLookup getStartSource()
	{
		// Each call returns a new factory bound to this context, as getEndSource does.
		return new PlayerSourceFactory(this);
	}

	public TimedLookup getEndSource()
	{
		return new EditSourceFactory(this);
	}
}
