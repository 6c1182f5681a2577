package com.lorromex.doc;

import com.lorromex.CaptureAreaStore;
import com.lorromex.TimedLookup;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.MicLineManager;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.EditorContext;
import com.lorromex.modify.ModifyHost;
import com.lorromex.modify.ZoomInfo;

import java.awt.Container;
import java.awt.Dimension;

/**
 * A ModifyHost (the page edit dialog's DocPlaybackContext, a shot's EditContext) as the EditorContext the overlay editor reads: each
 * value comes from the host method in the same place. The editor's display is a copy of the
 * dialog's display settings, kept for the editor's states.
 */
public class DocEditorContext implements EditorContext {
	final ModifyHost host;
	final ScreencastFrameDisplay frameDisplay;

	public DocEditorContext(ModifyHost host) {
		this.host = host;
		this.frameDisplay = new ScreencastFrameDisplay(host.getDisplay());
	}

	public TmpDir getTempDir() {
		return null;
	}

	public String getName() {
		return host.getTitle();
	}

	public ScreencastFrameDisplay getFrameDisplay() {
		return frameDisplay;
	}

	public MicLineManager getCaptureSource() {
		return host.getCaptureSession();
	}

	public ConfigService getConfig() {
		return new CaptureConfig();
	}

	public Dimension getCanvasSize() {
		return host.getFullSize();
	}

	public Dimension getFrameSize() {
		return host.getNewSize();
	}

	public long getCurrentTime() {
		return host.getDuration();
	}

	public int getIndex() {
		return host.getEncodeRate();
	}

	public Container getContainer() {
		return host.getContainer();
	}

	public long getDelayMS() {
		return host.getStartTime();
	}

	public TimedValueSource getVideoSource() {
		return sourceOf(host.getStartSource());
	}

	public TimedValueSource getCursorSource() {
		return sourceOf(host.getEndSource());
	}

	public TimedValueSource getAudioSource() {
		return sourceOf(host.getMiddleSource());
	}

	public long getStartMS() {
		return host.getOffset();
	}

	public long getOffsetMS() {
		return host.getLength();
	}

	public long getLengthMS() {
		return host.getPosition();
	}

	public String getSectionName() {
		return host.getLabel();
	}

	public CaptureAreaStore getWebCamSource() {
		return null;
	}

	public void setOption(String name, int val) {
		host.setNamedValue(name, val);
	}

	public boolean isEditing() {
		return host.isEnabled();
	}

	public ZoomInfo getZoomInfo() {
		return host.getZoomInfo();
	}

	/** The host's lookup under the source type; null stays null. */
	static TimedValueSource sourceOf(final TimedLookup lookup) {
		if (lookup == null) {
			return null;
		}
		return new TimedValueSource() {
			public Object valueAt(long time) {
				return lookup.valueAt(time);
			}
		};
	}
}
