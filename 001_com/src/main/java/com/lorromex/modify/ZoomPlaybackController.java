/*
 * Adapts the zoom editor to the screencast display control interface. It builds the editor's media
 * player, moves the frame display among play, capture and pause, and edits zoom marks. savedState
 * keeps the state from before play so that a second start() restores it. resumeOnSeek records
 * whether a seek should restart playback. setSettings must run first because it creates
 * editor.player.
 */
package com.lorromex.modify;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.common.MarkPositions;
import com.lorromex.MediaPlayer;
import com.lorromex.ValueChangeListener;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.ScreencastDisplayControl;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Rectangle;

import javax.sound.sampled.TargetDataLine;

class ZoomPlaybackController implements ScreencastDisplayControl {
    final ModSelectedZoomEditorOld editor;
    /**
     * Wraps the sink passed to setSettings; the player reports positions to it and setPaused
     * pushes seek targets into it.
     */
    com.lorromex.common.ValueSink positionTracker;
    ScreencastFrameDisplay.State savedState;
    boolean resumeOnSeek;
	
	ZoomPlaybackController(ModSelectedZoomEditorOld editor) {
		this.editor = editor;
		resumeOnSeek = false;
	}

	@Override
	public void setSettings(com.lorromex.common.ValueSink v) {
		positionTracker = new ZoomPlaybackListener(this, v);
		editor.player = new MediaPlayer(editor.m_imageContainer.getWebCamAreaProvider(), editor.m_imageContainer.getWebCamAreaSizer(), null, 0L);
		editor.player.setCallback(positionTracker);
        editor.player.setSyncVideo(false);
        editor.player.setAudioSource(editor.m_context.getAudioSource());
        editor.player.setVideoFactory(editor.m_context.getVideoSource());
        editor.player.setAnnotationFactory(editor.m_context.getCursorSource());
        editor.player.seekTo(0L);
	}

	@Override
	public void setName(String name) {
		// Removes the mark found before the play window's start, unless it is the mark at 0.
		if (name.equals("minuszoom")) {
			MarkPositions.Mark mark;
			long highlightMS = editor.playWindow.getStartTime();
			
			// minuszoom never removes the mark at 0, though stop() may have cleared every mark.
			mark = editor.marks.findPreviousMark(highlightMS);
			if (mark != null) {
				if (mark.startMS == 0) {
					return;
				}
				
				com.lorromex.common.Logger3.log((Object) ("Remove mark: " + mark));
				editor.marks.removeMark(mark);
			}
			
			// Looked up again after removal so that the zoom falls back to the preceding mark,
			// whose obj must be a Rectangle.
			mark = editor.marks.findPreviousMark(highlightMS);
			com.lorromex.common.Logger3.log((Object) ("Moving back to mark: " + mark));
			
			if (mark != null) {
				editor.m_zoomRect = new Rectangle((Rectangle) mark.obj);
			}
			// Saved even when no mark was removed.
			editor.marks.save();
			
			if (editor.m_imageContainer != null) {
				editor.m_imageContainer.refresh();
			}
			if (editor.zoomListener != null) {
				editor.zoomListener.invoke();
			}
			if (editor.playWindow != null) {
				editor.playWindow.refreshControls();
			}
		} else if (name.equals("addzoom")) {
			// "addzoom" only notifies, and other names are ignored.
			editor.notifyZoomChanged();
		}
	}

	@Override
	public void startAudio(long srcPos, TargetDataLine l, ValueChangeListener changeListener) {
		// Capture does not start while playback runs.
		if (editor.m_context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
    		return;
    	}
    	
    	// A delay of -1 disables this limit; otherwise capture is refused once srcPos reaches it.
    	if (editor.m_context.getDelayMS() != -1L && srcPos >= editor.m_context.getDelayMS()) {
    		com.lorromex.common.Logger3.log((Object) "Reached max so stopping capture.");
    		return;
    	}

    	com.lorromex.common.Logger3.log((Object) ("Truncating to startPos: " + srcPos));
    	// Marks are truncated at the capture position and saved only when truncate reports a
    	// change.
    	if (editor.marks.truncate(srcPos)) {
    		editor.marks.save();
    	}
    	com.lorromex.common.Logger3.log((Object) ("Starting capture. (ms: " + srcPos + ")"));
    	
		editor.m_context.getFrameDisplay().setState(ScreencastFrameDisplay.State.capture);
		editor.startPlay();
	}
	
	@Override
	public void start() {
		// start() toggles: while playing it stops, clears resume and restores the pre-play state.
		if (editor.m_context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
			editor.stopPlay();
			setMuted(false);
			editor.m_context.getFrameDisplay().setState(savedState);
			return;
		} 
		// Keeps the state to return to; resumeOnSeek lets a later seek restart playback.
		savedState = (ScreencastFrameDisplay.State) editor.m_context.getFrameDisplay().getState();
    	editor.m_context.getFrameDisplay().setState(ScreencastFrameDisplay.State.play);
    	editor.startPlay();
        resumeOnSeek = true;
	}

	@Override
	public void setVisible(boolean visible) {
	}

	@Override
	public void seek(long startMS, long playMS) {
		
	}

	@Override
	public void reset() {
		// notify needs the editor's monitor, hence the synchronized block; it wakes one waiting
		// thread after the marks are adjusted.
		editor.adjustMarks();
		synchronized (editor) {
			editor.notify();
		}
	}

	@Override
	public long getTime(long ms) {
		return editor.player.findLastFrameTime(ms);
	}

	@Override
	public void setPaused(long newMS, boolean seekOnly) {
		// A running player is stopped and flagged for resume. A seekOnly call keeps the flag for
		// the next full seek, and a full seek restarts playback if flagged, then clears the flag.
		if (editor.player.isPlaying()) {
			resumeOnSeek = true;
			editor.player.stop();
		}
		
		editor.player.seekTo(newMS);
		positionTracker.onLongValue(newMS);
		editor.stopPlay();
		
		if (!seekOnly) {
			if (resumeOnSeek) {
				editor.startPlay();
			}
			resumeOnSeek = false;
		}
	}

	@Override
	public void setMuted(boolean muted) {
		// Clearing the flag stops a later seek from restarting playback.
		resumeOnSeek = false;
		if (editor.player.isPlaying()) {
			com.lorromex.common.Logger3.log((Object) "Pausing play.");
			editor.player.stop();
		}
		if (muted) {
			ScreencastFrameDisplay.Exceptional ex = null;
			if (editor.player != null) {
				ex = ScreencastFrameDisplay.Exceptional.playing;
			}
			// Muting pauses the display, with the playing variant when a player exists.
			editor.m_context.getFrameDisplay().setStateAndVariant(ScreencastFrameDisplay.State.pause, ex);
		}
	}

	@Override
	public void setMarkRange(MarkPositions.Mark mark, long startMS, long endMS) {
		
	}

	@Override
	public void setMarkActive(MarkPositions.Mark mark, boolean active) {
		
	}

	@Override
	public void stop() {
		com.lorromex.common.Logger3.log((Object) "Restarting");
		
		// The result of hasContent is ignored. Marks are then cleared in memory only, without
		// save(), and the position, player and display are reset to 0 and paused.
		ZoomTrackFactory factory = new ZoomTrackFactory(editor.m_modSelections);
        factory.hasContent(editor.m_context.getName());
        
        editor.marks.getMarks().clear();
        editor.positionMS = 0L;
        editor.notifyZoomChanged();
        editor.player.seekTo(0L);
        editor.m_context.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);
	}
}
