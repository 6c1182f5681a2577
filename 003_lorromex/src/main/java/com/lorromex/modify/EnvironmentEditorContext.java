package com.lorromex.modify;

import com.lorromex.CaptureAreaStore;
import com.lorromex.FrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.MicLineManager;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Container;
import java.awt.Dimension;

/**
 * A running edit task (ModEditEnvironment) as the EditorContext the section editors read: each
 * value comes from the task's getter of the same meaning (see modedit.ModEditContext).
 */
public class EnvironmentEditorContext implements EditorContext {
	final ModEditEnvironment environment;

	public EnvironmentEditorContext(ModEditEnvironment environment) {
		this.environment = environment;
	}

	public TmpDir getTempDir() {
		return TmpDir.forKey(getName());
	}

	public String getName() {
		return environment.getFileName();
	}

	public ScreencastFrameDisplay getFrameDisplay() {
		return environment.getFrameDisplay();
	}

	public MicLineManager getCaptureSource() {
		return environment.getMicService();
	}

	public ConfigService getConfig() {
		return new CaptureConfig();
	}

	public Dimension getCanvasSize() {
		return environment.getOriginalSize();
	}

	public Dimension getFrameSize() {
		return environment.getOutputSize();
	}

	public long getCurrentTime() {
		return environment.getEditLengthMS();
	}

	public int getIndex() {
		return environment.getTrackIndex();
	}

	public Container getContainer() {
		return environment.getContainer();
	}

	public long getDelayMS() {
		return environment.getRemainingMS();
	}

	public TimedValueSource getVideoSource() {
		return sourceOf(environment.getFrameSource());
	}

	public TimedValueSource getCursorSource() {
		return sourceOf(environment.getMouseSource());
	}

	public TimedValueSource getAudioSource() {
		return sourceOf(environment.getAudioSource());
	}

	public long getStartMS() {
		return environment.getStartMS();
	}

	public long getOffsetMS() {
		return environment.getStartMS();
	}

	public long getLengthMS() {
		return environment.getLengthMS();
	}

	public String getSectionName() {
		return environment.getLabel();
	}

	/** Null when the recording has no web cam; else the capture's web cam area. */
	public CaptureAreaStore getWebCamSource() {
		if (environment.getSelectionSet() == null) {
			return null;
		}
		String name = getName();
		return new CaptureAreaStore(getTempDir(), name.substring(0, name.lastIndexOf('.')));
	}

	public void setOption(String name, int val) {
		environment.update(name, val);
	}

	public boolean isEditing() {
		return environment.isEditing();
	}

	public ZoomInfo getZoomInfo() {
		return environment.getZoomInfo();
	}

	/** The task's source under the source type; null stays null. */
	static TimedValueSource sourceOf(final FrameSource source) {
		if (source == null) {
			return null;
		}
		return new TimedValueSource() {
			public Object valueAt(long time) {
				return source.open(time);
			}
		};
	}
}
