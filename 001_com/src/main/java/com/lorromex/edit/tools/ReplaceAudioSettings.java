/*
 * Adapts a ReplaceAudioTask into the EditorContext that a ModSelectedAudioEditor is given when the
 * task checks applicability. The name, frame size and temp directory come from the task and its
 * editor. Video, overlay and audio are each wrapped in a factory that reads the editor's providers
 * shifted by the start of the task's range. Timing getters return -1, optional parts such as
 * canvas size, webcam, zoom and section name return null, and option writes are dropped. Each
 * source getter call builds a new factory, and each capture-source or config call builds a new
 * object.
 */
package com.lorromex.edit.tools;

import com.lorromex.TimedValueSource;
import com.lorromex.WebCamSource;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.MicrophoneLineProvider;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.EditorContext;
import com.lorromex.modify.ZoomInfo;

import java.awt.Container;
import java.awt.Dimension;

 class ReplaceAudioSettings implements EditorContext {
	
	/** The display. */
	 final ScreencastFrameDisplay display;

	/** The task. */
	 final ReplaceAudioTask task;

	 /**
 	 * ReplaceAudioSettings
 	 * @param task
 	 * @param display
 	 */
 	ReplaceAudioSettings(ReplaceAudioTask task, ScreencastFrameDisplay display) {
			this.task = task;
		this.display = display;
	}

	/**
	 * getTempDir
	 * 
	 * @see com.lorromex.modify.EditorContext#getTempDir()
	 */
	@Override
	public TmpDir getTempDir() {
		// The directory comes from the ReplaceAudio's edit controller, the same one the task
		// passes to AudioEditSource.setVideoSize, so both read and write the same temp directory.
		return task.audio.editController.getSelections().getTmpDir();
	}

	/**
	 * getSectionName
	 * 
	 * @see com.lorromex.modify.EditorContext#getSectionName()
	 */
	@Override
	public String getSectionName() {
		return null;
	}

	/**
	 * getName
	 * 
	 * @see com.lorromex.modify.EditorContext#getName()
	 */
	@Override
	public String getName() {
		// The task's file name serves as the context name, matching the name the task uses for
		// setVideoSize and hasContent.
		return task.fileName;
	}

	/**
	 * getFrameDisplay
	 * 
	 * @see com.lorromex.modify.EditorContext#getFrameDisplay()
	 */
	@Override
	public ScreencastFrameDisplay getFrameDisplay() {
		return display;
	}

	/**
	 * getCaptureSource
	 * 
	 * @see com.lorromex.modify.EditorContext#getCaptureSource()
	 */
	@Override
	public MicLineManager getCaptureSource() {
		// A fresh provider is returned on every call, so no line manager is shared between
		// callers.
		return new MicrophoneLineProvider();
	}

	/**
	 * getConfig
	 * 
	 * @see com.lorromex.modify.EditorContext#getConfig()
	 */
	@Override
	public ConfigService getConfig() {
		return new CaptureConfig();
	}

	/**
	 * getCanvasSize
	 * 
	 * @see com.lorromex.modify.EditorContext#getCanvasSize()
	 */
	@Override
	public Dimension getCanvasSize() {
		return null;
	}

	/**
	 * getFrameSize
	 * 
	 * @see com.lorromex.modify.EditorContext#getFrameSize()
	 */
	@Override
	public Dimension getFrameSize() {
		return task.edit.getVideoSize();
	}

	/**
	 * getCurrentTime
	 * 
	 * @see com.lorromex.modify.EditorContext#getCurrentTime()
	 */
	@Override
	public long getCurrentTime() {
		// The current time is the range's end value, not a position read from playback.
		return task.range.getEnd();
	}

	/**
	 * getIndex
	 * 
	 * @see com.lorromex.modify.EditorContext#getIndex()
	 */
	@Override
	public int getIndex() {
		// The editor's frame rate is handed back as the index value.
		return task.edit.getFrameRate();
	}

	/**
	 * getContainer
	 * 
	 * @see com.lorromex.modify.EditorContext#getContainer()
	 */
	@Override
	public Container getContainer() {
		return task.parent.getInnerPanel();
	}

	/**
	 * getDelayMS
	 * 
	 * @see com.lorromex.modify.EditorContext#getDelayMS()
	 */
	@Override
	public long getDelayMS() {
		// All four timing getters return -1; this context carries no delay, start, offset or
		// length of its own.
		return -1;
	}

	/**
	 * getStartMS
	 * 
	 * @see com.lorromex.modify.EditorContext#getStartMS()
	 */
	@Override
	public long getStartMS() {
		return -1;
	}

	/**
	 * getOffsetMS
	 * 
	 * @see com.lorromex.modify.EditorContext#getOffsetMS()
	 */
	@Override
	public long getOffsetMS() {
		return -1;
	}

	/**
	 * getLengthMS
	 * 
	 * @see com.lorromex.modify.EditorContext#getLengthMS()
	 */
	@Override
	public long getLengthMS() {
		return -1;
	}

	/**
	 * getWebCamSource
	 * 
	 * @see com.lorromex.modify.EditorContext#getWebCamSource()
	 */
	@Override
	public WebCamSource getWebCamSource() {
		return null;
	}

	/**
	 * setOption
	 * 
	 * @see com.lorromex.modify.EditorContext#setOption(String name, int value)
	 */
	@Override
	public void setOption(String name, int value) {
	}

	/**
	 * isEditing
	 * 
	 * @see com.lorromex.modify.EditorContext#isEditing()
	 */
	@Override
	public boolean isEditing() {
		return false;
	}

	/**
	 * getZoomInfo
	 * 
	 * @see com.lorromex.modify.EditorContext#getZoomInfo()
	 */
	@Override
	public ZoomInfo getZoomInfo() {
		return null;
	}

	/**
	 * getVideoSource
	 * 
	 * @see com.lorromex.modify.EditorContext#getVideoSource()
	 */
	@Override
	public TimedValueSource getVideoSource() {
		// Frames are read from the editor's video provider at offset plus range start, then
		// shifted back by the start and limited by the range end. With start 3000, offset 500
		// reads editor time 3500.
		return new PrimarySourceFactory(this);
	}

	/**
	 * getCursorSource
	 * 
	 * @see com.lorromex.modify.EditorContext#getCursorSource()
	 */
	@Override
	public TimedValueSource getCursorSource() {
		// Uses the same shifting and limit as the video source, but over the editor's overlay
		// provider.
		return new SecondarySourceFactory(this);
	}

	/**
	 * getAudioSource
	 * 
	 * @see com.lorromex.modify.EditorContext#getAudioSource()
	 */
	@Override
	public TimedValueSource getAudioSource() {
		TimedValueSource source = task.edit.getCursorProvider();
		// When the editor has no cursor provider, the context offers no audio and returns null
		// rather than a silent stream.
		if (source == null) {
			return null;
		}
		// The factory reads the source at offset plus range start and caps it at range end minus
		// offset; with end 4000 and offset 1000, the cap is 3000.
		return new TrimmedSourceFactory(this, source);
	}
}
