/*
 * Drives the zoom editor's preview player for the display controls, which call the short methods
 * at the end; each of those forwards to a handler above. attach must run first, because it creates
 * the MediaPlayer and the position listener that togglePlay, seek, pause and cancelZoom use. The
 * class shares state with the owning editor: its player, zoom marks, play position and completion
 * flag. cancelZoom and the done button wake a thread that is waiting on the owner's monitor.
 */
package com.lorromex.modify;

import com.lorromex.IndexListener;
import com.lorromex.MediaPlayer;
import com.lorromex.TimedLookup;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.CaptureController;
import com.lorromex.display.ScreencastFrameDisplay;

import javax.sound.sampled.TargetDataLine;

class PlaybackControl implements CaptureController {
    /**
     * Set when togglePlay starts play or when a seek interrupts play; a later seek that is not for
     * playing restarts playback and clears it, and pause also clears it.
     */
    boolean paused;
    TimelineProgressListener timeListener;
    /**
     * The display state in force before play began, put back when play is toggled off.
     */
    ScreencastFrameDisplay.State previousState;
    final ModSelectedZoomEditor owner;

    PlaybackControl(ModSelectedZoomEditor owner) {
        this.owner = owner;

        this.paused = false;
    }

    public void attach(TimelineProgressListener listener) {
        // The caller's listener is wrapped, so every position the player reports passes through
        // PositionForwardingListener.
        this.timeListener = new PositionForwardingListener(this, listener);

        TimedLookup startSource = owner.context.getVideoSource();
        TimedLookup endSource = owner.context.getCursorSource();
        TimedLookup middleSource = owner.context.getAudioSource();

        // Video frames are read through ZoomPositionSource and the cursor data becomes the
        // annotations through ZoomAnimationSource; the audio source goes to the player as it is,
        // cast to TimedValueSource.
        ZoomPositionSource positionSource = new ZoomPositionSource(this, startSource);
        ZoomAnimationSource animationSource = new ZoomAnimationSource(this, endSource);

        // A new player is made on every attach, drawing into the image container.
        owner.player = new MediaPlayer(owner.imageContainer.getWebCamAreaProvider(), 
                owner.imageContainer.getWebCamAreaSizer(), null, 0L);

        owner.player.setPositionListener(timeListener);
        // Positions come from the frames shown only.
        owner.player.setSyncVideo(false);
        owner.player.setAudioSource((TimedValueSource) middleSource);
        
        owner.player.setFrameSource(positionSource);
        owner.player.setAnnotationFactory(animationSource);

        owner.player.setPosition(0L);

    }

    public void unsupportedRecord(long lastPosition, TargetDataLine line, IndexListener listener) {
        // Recording is not supported in this editor, so the call only logs.
        Log.debug((Object) "This should never be called.");
    }

    public void togglePlay() {
        // Turning play off pauses without updating the control state, then puts back the display
        // state saved when play began.
        if (owner.context.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
            pause(false);

            owner.context.getDisplay().setState(previousState);            
        } else {
            previousState = (ScreencastFrameDisplay.State) owner.context.getDisplay().getState();
            owner.context.getDisplay().setState(ScreencastFrameDisplay.State.play);
            
            owner.startPlay();
    
            paused = true;
        }
    }

    public long positionAt(long pos) {
        return owner.player.findLastFrameTime(pos);
    }

    /**
     * During play the player is paused and marked paused, the listener is told the new position,
     * and unless the seek is for playing, playback starts again: seek(4000, false) while playing
     * stops, moves to 4000 and calls startPlay.
     */
    public void seek(long newPos, boolean forPlaying) {
        if (owner.context.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
            paused = true;
            if (owner.player.isPlaying()) {
                owner.player.pause();
            }
        }

        owner.player.setPosition(newPos);

        timeListener.positionChanged(newPos);
        
        // A seek for playing leaves paused set, so the next ordinary seek resumes play.
        if (!forPlaying) {
            if (paused) {
                owner.startPlay();
            }

            paused = false;
        }
    }

    public void cancelZoom() {
        Log.debug((Object) "Cancelling Zoom");
        // With preview marks, those are saved and the zoom marks are reloaded from the zoom file
        // in the temp directory; without them, positions are loaded through a ZoomTrackFactory and
        // the zoom marks are emptied and saved.
        if (owner.previewMarks != null) {
            owner.previewMarks.save();
            owner.zoomMarks = MarkPositions.load(ZoomTrackFactory.zoomFile(owner.context.getTempDir(), owner.context.getName()));
            owner.playbackFrame.setMarkPositions(owner.zoomMarks);
        } else {
            ZoomTrackFactory mod = new ZoomTrackFactory(owner.selections);
            mod.loadZoomPositions(owner.context.getName());
            owner.zoomMarks.getMarks().clear();
            owner.zoomMarks.save();
        }
        owner.currentZoom = null;
        
        owner.player.setPosition(0L);

        timeListener.positionChanged(0L);

        owner.context.getDisplay().setState(ScreencastFrameDisplay.State.pause);

        // The completed flag is set before the notify, so the thread woken on the owner finds the
        // editor already done.
        owner.completed = true;
        synchronized(owner) {
            owner.notify();
        }
    }

    public void pause(boolean updateControlState) {
        paused = false;
        if (owner.player.isPlaying()) {
            Log.debug((Object) "Pausing play.");
            owner.player.pause();
        }

        // The player always goes back to the owner's play position, whatever point playback
        // reached.
        owner.player.setPosition(owner.playPositionMS);

        if (updateControlState) {
            ScreencastFrameDisplay.Exceptional condition = null;
            if (owner.player != null) {
                condition = ScreencastFrameDisplay.Exceptional.playing;
            }
        
            owner.context.getDisplay().setState(
                ScreencastFrameDisplay.State.pause, condition);            
        }
    }

    public void onMessage(String hint) {
        // Do nothing.
    }

    public void onFlagChanged(boolean hasFlag) {
        // Do nothing.
    }

    public void onRangeChanged(long rstart, long rend) {
        // Do nothing.
    }

    public void removeMark(MarkPositions.Mark selectedMark, boolean leftKey) {
        // With the left key on a mark that has length, only its length is dropped: start 1000 and
        // length 2000 become a zero-length mark at 3000. Any other case deletes the mark.
        if (leftKey && selectedMark.lenMS != 0) {
            Log.debug((Object) ("=== Remove mark start: " + selectedMark));
            selectedMark.startMS += selectedMark.lenMS;
            selectedMark.lenMS = 0;
        } else {
            Log.debug((Object) ("=== Remove mark: " + selectedMark));
            owner.zoomMarks.remove(selectedMark);
        }
        // Saved at once; then the current zoom start is reset and the player is moved back to the
        // play position.
        owner.zoomMarks.save();
        owner.currentZoomStartMS = 0;

        if (owner.player != null) {
            owner.player.setPosition(owner.playPositionMS);
        }

        if (owner.playbackFrame != null) {
            owner.playbackFrame.refreshControls();
        }
    }

    public void resizeMark(MarkPositions.Mark selectedMark, long newPos, long markLength) {
        // A zero-length mark only moves, and only to a spot strictly between the previous mark's
        // end and the next mark's start: with the previous mark at 1000 for 500 and the next at
        // 4000, 1500 is refused and 2000 is accepted.
        if (selectedMark.lenMS == 0) {
            MarkPositions.Mark before = owner.zoomMarks.getPrevious(selectedMark);
            if (before != null && newPos <= before.startMS + before.lenMS) {
                return;
            }
            
            MarkPositions.Mark after = owner.zoomMarks.getNext(selectedMark);
            if (after != null && newPos >= after.startMS) {
                return;
            }

            selectedMark.startMS = newPos;
        } else if (selectedMark.startMS != newPos) {
            MarkPositions.Mark otherMark = owner.zoomMarks.getMarkAt(newPos);
            if (otherMark != null && otherMark != selectedMark) {
                return;
            }

            MarkPositions.Mark before = owner.zoomMarks.getPrevious(selectedMark);
            if (before != null && newPos <= before.startMS + before.lenMS) {
                return;
            }

            long delta = Math.min(selectedMark.lenMS-500, newPos - selectedMark.startMS);
            selectedMark.startMS += delta;
            selectedMark.lenMS -= delta;
        } else if (selectedMark.lenMS != markLength) {
            MarkPositions.Mark otherMark = owner.zoomMarks.getMarkAt(selectedMark.startMS+markLength);
            if (otherMark != null && otherMark != selectedMark) {
                return;
            }

            MarkPositions.Mark before = owner.zoomMarks.getPrevious(selectedMark);
            if (before != null && 
                selectedMark.startMS
                <= before.startMS + before.lenMS) {
                return;
            }

            MarkPositions.Mark after = owner.zoomMarks.getNext(selectedMark);
            if (after != null && selectedMark.startMS+markLength
                    >=after.startMS) {
                return;
            }

            selectedMark.lenMS = Math.max(500, markLength);
            if (selectedMark.startMS < 0) {
                selectedMark.startMS = 0;
            }
        }

        // Reached only when no check refused the change, including when neither start nor length
        // differs; a refused resize returns without saving.
        owner.zoomMarks.save();
    }

    /**
     * Wakes the thread waiting on the owner's monitor; the controls' done button reaches it
     * through stop.
     */
    public void wakeUp() {
        synchronized(owner) {
            owner.notify();
        }
    }

    // The names the display's controls call these by.
    public void setProgressListener(TimelineProgressListener p) { attach(p); }
    public void startCapture(long l, TargetDataLine target, IndexListener index) { unsupportedRecord(l, target, index); }
    /** The controls' done button. */
    public void stop() { wakeUp(); }
    public long getOffset(long l) { return positionAt(l); }
    public void setRange(long start, long end) { onRangeChanged(start, end); }
    public void setFileName(String s) { onMessage(s); }
    /**
     * A mute change pauses playback, and the mute status decides whether the control state is
     * updated.
     */
    public void setMuted(boolean status) { pause(status); }
    public void select(MarkPositions.Mark m, boolean leftKey) { removeMark(m, leftKey); }
    public void updateMark(MarkPositions.Mark m, long onMs, long offMs) { resizeMark(m, onMs, offMs); }
    /**
     * The controls' pause cancels the zoom, and their resume toggles play.
     */
    public void pause() { cancelZoom(); }
    public void resume() { togglePlay(); }
    public void setEnabled(boolean enabled) { onFlagChanged(enabled); }
}
