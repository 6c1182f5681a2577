/*
 * Drives zoom-editor playback from display controls. setSettings builds a MediaPlayer whose video
 * passes through ZoomPanFrameSource and whose cursor annotations pass through
 * ZoomScaleFrameSource; the other controls pause, toggle, seek and edit zoom marks against it.
 * setSettings must run first, since several controls call the player without a null check. State
 * is shared through editor fields: playPositionMS is kept current by the position listener,
 * zoomMarks is saved after each edit, and the editor's monitor is notified by reset and stop.
 */
package com.lorromex.modify;

import com.lorromex.MediaPlayer;
import com.lorromex.TimedValueSource;
import com.lorromex.ValueChangeListener;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ScreencastDisplayControl;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;

import javax.sound.sampled.TargetDataLine;

class ZoomPlaybackHandler implements ScreencastDisplayControl {

	final ModSelectedZoomEditor zoomEditor;
	boolean pendingResume;
	ValueSink positionListener;
	/**
	 * The display state in force before start switched to play; it is restored when start is
	 * pressed again.
	 */
	ScreencastFrameDisplay.State savedState;

	ZoomPlaybackHandler(ModSelectedZoomEditor zoomEditor) {
		this.zoomEditor = zoomEditor;
		pendingResume = false;
	}

	@Override
	public void setSettings(ValueSink listener) {

		this.positionListener = new PlaybackPositionListener(this, listener);

		TimedValueSource videoFrameSource = zoomEditor.context.getVideoSource();
		TimedValueSource cursorImageSource = zoomEditor.context.getCursorSource();
		TimedValueSource audioSource = zoomEditor.context.getAudioSource();

		ZoomPanFrameSource panSource = new ZoomPanFrameSource(this, videoFrameSource);
		ZoomScaleFrameSource scaleSource = new ZoomScaleFrameSource(this, cursorImageSource);

		zoomEditor.player = new MediaPlayer(zoomEditor.imageContainer.getWebCamAreaProvider(),
				zoomEditor.imageContainer.getWebCamAreaSizer(), null, 0);
		zoomEditor.player.setCallback(positionListener);
		zoomEditor.player.setSyncVideo(false);
		zoomEditor.player.setAudioSource(audioSource);
		zoomEditor.player.setVideoFactory(panSource);
		zoomEditor.player.setAnnotationFactory(scaleSource);
		zoomEditor.player.seekTo(0);
	}

	@Override
	public void startAudio(long streamTimeMicros, TargetDataLine atl, ValueChangeListener playListener) {
		Logger3.log((Object) "This should never be called.");
	}

	@Override
	public void setPaused(long ts, boolean paused) {

		// If the display was playing, the player is stopped but resume is remembered, so the seek
		// below happens on a stopped player.
		if (zoomEditor.context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
			pendingResume = true;
			if (zoomEditor.player.isPlaying()) {
				zoomEditor.player.stop();
			}
		}
		zoomEditor.player.seekTo(ts);
		positionListener.onLongValue(ts);
		if (!paused) {
			if (pendingResume) {
				zoomEditor.startPlay();
			}
			// pendingResume is cleared only on an unpaused call, so a run of paused seeks keeps
			// the resume pending.
			pendingResume = false;
		}
	}

	@Override
	public void start() {

		// start works as a toggle. When already playing, setMuted(false) stops and reseeks, then
		// the saved state is restored; otherwise the current state is saved and play begins.
		if (zoomEditor.context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
			setMuted(false);
			zoomEditor.context.getFrameDisplay().setState(savedState);
		} else {
			savedState = (ScreencastFrameDisplay.State) zoomEditor.context.getFrameDisplay().getState();
			zoomEditor.context.getFrameDisplay().setState(ScreencastFrameDisplay.State.play);
			zoomEditor.startPlay();
			pendingResume = true;
		}
	}

	@Override
	public long getTime(long defaultTime) {
		return zoomEditor.player.findLastFrameTime(defaultTime);
	}

	@Override
	public void seek(long time, long endTime) {
	}

	@Override
	public void setName(String name) {
		// Only the name "toggleFullscreen" has an effect: it flips the overlay listener's enabled
		// flag and sets the menu item to match.
		if (name.equals("toggleFullscreen")) {
			boolean wasEnabled = OverlayActionHolder.getListener().isEnabled();
			OverlayActionHolder.getListener().setEnabled(!wasEnabled);
			zoomEditor.playbackFrame.getItem("toggleFullscreen").setSelected(!wasEnabled);
		}
	}

	@Override
	public void setVisible(boolean visible) {
	}

	@Override
	public void setMarkActive(Mark mark, boolean active) {

		// An inactive or zero-length mark is deleted. An active range collapses to a point at its
		// end, so start 1000 with length 2000 becomes start 3000 with length 0.
		if (!active || mark.lenMS == 0) {
			Logger3.log((Object) ("=== Remove mark: " + mark));
			zoomEditor.zoomMarks.removeMark(mark);
		} else {
			Logger3.log((Object) ("=== Remove mark start: " + mark));
			mark.startMS += mark.lenMS;
			mark.lenMS = 0;
		}
		zoomEditor.zoomMarks.save();
		// A zero start differs from the time of any later frame, so ZoomPanFrame clears
		// currentZoom on the next such frame.
		zoomEditor.currentZoomStartMS = 0;
		if (zoomEditor.player != null) {
			zoomEditor.player.seekTo(zoomEditor.playPositionMS);
		}
		if (zoomEditor.playbackFrame != null) {
			zoomEditor.playbackFrame.refreshControls();
		}
	}

	@Override
	public void setMarkRange(Mark mark, long startMS, long lenMS) {

		// Only the first differing field is applied, and a rejected move returns before saving. A
		// point mark moves only strictly between the previous mark's end and the next mark's
		// start.
		if (mark.lenMS == 0) {
			Mark prev = zoomEditor.zoomMarks.getPreviousMark(mark);
			if (prev != null && startMS <= prev.startMS + prev.lenMS) {
				return;
			}
			Mark next = zoomEditor.zoomMarks.getNextMark(mark);
			if (next != null && startMS >= next.startMS) {
				return;
			}

			mark.startMS = startMS;

		} else if (mark.startMS != startMS) {
			Mark test = zoomEditor.zoomMarks.findMarkCovering(startMS);
			if (test != null && test != mark) {
				return;
			}
			Mark prev = zoomEditor.zoomMarks.getPreviousMark(mark);
			if (prev != null && startMS <= prev.startMS + prev.lenMS) {
				return;
			}
			// The start moves at most far enough to leave 500 ms. With start 1000, length 2000 and
			// a new start of 3000, the shift is min(1500, 2000) = 1500, giving start 2500 and
			// length 500.
			long shift = Math.min(mark.lenMS - 500, startMS - mark.startMS);
			mark.startMS = mark.startMS + shift;
			mark.lenMS = mark.lenMS - shift;

		} else if (mark.lenMS != lenMS) {
			Mark test = zoomEditor.zoomMarks.findMarkCovering(mark.startMS + lenMS);
			if (test != null && test != mark) {
				return;
			}
			Mark prev = zoomEditor.zoomMarks.getPreviousMark(mark);
			if (prev != null && mark.startMS <= prev.startMS + prev.lenMS) {
				return;
			}
			Mark next = zoomEditor.zoomMarks.getNextMark(mark);
			if (next != null && mark.startMS + lenMS >= next.startMS) {
				return;
			}

			// Lengths below 500 ms are raised to 500, and a negative start is pulled to zero.
			mark.lenMS = Math.max(500, lenMS);
			if (mark.startMS < 0) {
				mark.startMS = 0;
			}
		}
		zoomEditor.zoomMarks.save();
	}

	@Override
	public void setMuted(boolean status) {

		// Any pending resume is dropped, so a later unpause stays paused.
		pendingResume = false;
		if (zoomEditor.player.isPlaying()) {
			Logger3.log((Object) "Pausing play.");
			zoomEditor.player.stop();
		}
		zoomEditor.player.seekTo(zoomEditor.playPositionMS);
		if (status) {
			Exceptional exception = null;
			if (zoomEditor.player != null) {
				exception = ScreencastFrameDisplay.Exceptional.playing;
			}
			zoomEditor.context.getFrameDisplay().setStateAndVariant(ScreencastFrameDisplay.State.pause, exception);
		}
	}

	@Override
	public void reset() {

		// Wakes one thread waiting on the editor's monitor; notify requires holding that monitor.
		synchronized (zoomEditor) {
			zoomEditor.notify();
		}
	}

	@Override
	public void stop() {

		Logger3.log((Object) "Cancelling Zoom");
		if (zoomEditor.previewMarks != null) {
			// restore zoomMarks editor to just before we started.
			zoomEditor.previewMarks.save();
			zoomEditor.zoomMarks = MarkPositions
					.load(ZoomTrackFactory.zoomFile(zoomEditor.context.getTempDir(), zoomEditor.context.getName()));
			// The reload creates a new MarkPositions, so the playback frame must be handed the new
			// object.
			zoomEditor.playbackFrame.setMarkPositions(zoomEditor.zoomMarks);
		} else {
			// clear zoomMarks from the editor
			new ZoomTrackFactory(zoomEditor.selections).loadZoomPositions(zoomEditor.context.getName());
			zoomEditor.zoomMarks.getMarks().clear();
			zoomEditor.zoomMarks.save();
		}

		zoomEditor.currentZoom = null;
		zoomEditor.player.seekTo(0);
		positionListener.onLongValue(0);
		zoomEditor.context.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);
		// completed is written before the synchronized notify, so a thread woken from wait on the
		// editor sees it.
		zoomEditor.completed = true;
		synchronized (zoomEditor) {
			zoomEditor.notify();
		}
	}
}
