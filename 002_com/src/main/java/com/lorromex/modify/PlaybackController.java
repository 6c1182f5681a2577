/*
 * Implements the capture controller on top of a ModSelectedZoomEditorOld, building and driving
 * that editor's MediaPlayer. setProgressListener must run first, because it creates the player and
 * the position listener that seek reports through. startCapture, resume and seek move the frame
 * display between play, capture and pause, and start playback through the editor. setFileName
 * applies zoom commands to the editor's mark list, and stop adjusts marks before waking any thread
 * waiting on the editor.
 */
package com.lorromex.modify;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.common.MarkPositions;
import com.lorromex.IndexListener;
import com.lorromex.MediaPlayer;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.CaptureController;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Rectangle;

import javax.sound.sampled.TargetDataLine;

/**
 * Drives playback and capture for a ModSelectedZoomEditorOld. resumeAfterSeek records whether play must restart
 * once seeking ends.
 */
class PlaybackController implements CaptureController {
    boolean resumeAfterSeek;
    /**
     * State saved when resume enters play, and restored when resume is called again during play.
     */
    ScreencastFrameDisplay.State previousState;
    TimelineProgressListener positionListener;

    PlaybackController(ModSelectedZoomEditorOld editor) {
        player = editor;
        resumeAfterSeek = false;
    }

    public void setProgressListener(TimelineProgressListener timelineProgressListener) {
        // seek() reports through positionListener, so setProgressListener must run before any seek.
        positionListener = new PlaybackZoomListener(this, timelineProgressListener);
        // Each call builds a new MediaPlayer from the image container's webcam area provider and
        // sizer, replacing any earlier one.
        player.player = new MediaPlayer(player.m_imageContainer.getWebCamAreaProvider(), player.m_imageContainer.getWebCamAreaSizer(), null, 0L);
        player.player.setPositionListener(positionListener);
        // The player starts at 0 without video sync, reading audio, video and cursor from the context.
        player.player.setSyncVideo(false);
        player.player.setAudioSource(player.m_context.getAudioSource());
        player.player.setVideoFactory(player.m_context.getVideoSource());
        player.player.setAnnotationFactory(player.m_context.getCursorSource());
        player.player.seek(0L);
    }

    public void startCapture(long position, TargetDataLine line, IndexListener indexListener) {
        // Capture is refused while playing, and also once the position reaches the context's
        // delay; a delay of -1 means no limit. For example, a delay of 60000 with position 60000
        // stops.
        if (player.m_context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
            return;
        }
        if (player.m_context.getDelayMS() != -1L && position >= player.m_context.getDelayMS()) {
            Log.info("Reached max so stopping capture.");
            return;
        }
        Log.info("Truncating to startPos: " + position);
        // Marks are truncated at the start position and saved only when truncate returns true.
        if (player.marks.truncate(position)) {
            player.marks.save();
        }
        Log.info("Starting capture. (ms: " + position + ")");
        player.m_context.getFrameDisplay().setState(ScreencastFrameDisplay.State.capture);
        player.startPlay();
    }

    public void resume() {
        // resume toggles. During play it reloads the zoom at the current position, pauses through
        // setMuted(false) without a state change, and restores previousState. Otherwise it saves
        // the current state and starts play.
        if (player.m_context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
            player.loadZoomAtPosition();
            setMuted(false);
            player.m_context.getFrameDisplay().setState(previousState);
        } else {
            previousState = (ScreencastFrameDisplay.State) player.m_context.getFrameDisplay().getState();
            player.m_context.getFrameDisplay().setState(ScreencastFrameDisplay.State.play);
            player.startPlay();
            // Set so that a seek with playContinue false restarts play afterwards.
            resumeAfterSeek = true;
        }
    }

    public long getOffset(long mark) {
        return player.player.findLastFrameTime(mark);
    }

    public void seek(long position, boolean playContinue) {
        // A playing player is paused and marked for resumption. With playContinue true the flag is
        // kept, so play restarts only at a later seek with false.
        if (player.player.isPlaying()) {
            resumeAfterSeek = true;
            player.player.pause();
        }
        player.player.seek(position);
        positionListener.positionChanged(position);
        player.loadZoomAtPosition();
        if (!playContinue) {
            if (resumeAfterSeek) {
                player.startPlay();
            }
            resumeAfterSeek = false;
        }
    }

    public void pause() {
        // Returns the editor to the beginning: it clears every mark, zeroes positionMS, notifies
        // zoom listeners, seeks to 0 and sets the pause state.
        Log.info("Restarting");
        new ZoomTrackFactory(player.m_modSelections).hasContent(player.m_context.getName());
        player.marks.getMarks().clear();
        player.positionMS = 0L;
        player.notifyZoomChanged();
        player.player.seek(0L);
        player.m_context.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);
    }

    public void setMuted(boolean window) {
        // resumeAfterSeek is always cleared, so a later seek does not restart play.
        resumeAfterSeek = false;
        if (player.player.isPlaying()) {
            Log.info("Pausing play.");
            player.player.pause();
        }
        if (window) {
            // The pause state carries Exceptional.playing whenever a player exists.
            ScreencastFrameDisplay.Exceptional e = null;
            if (player.player != null) {
                e = ScreencastFrameDisplay.Exceptional.playing;
            }
            player.m_context.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause, e);
        }
    }

    public void setRange(long position, long duration) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setFileName(String command) {
        // minuszoom removes the last mark before the play window's start unless that mark is at 0
        // ms. It then takes m_zoomRect from the mark that now precedes that time and saves. For
        // example, with marks at 0 and 5000 and a start of 8000, it removes 5000 and restores the
        // rectangle from 0.
        if (command.equals("minuszoom")) {
            long current = player.playWindow.getStartTime();
            MarkPositions.Mark mark = player.marks.findPreviousMark(current);
            if (mark != null) {
                if (mark.startMS == 0) {
                    return;
                }
                Log.info("Remove mark: " + mark);
                player.marks.removeMark(mark);
            }
            mark = player.marks.findPreviousMark(current);
            Log.info("Moving back to mark: " + mark);
            if (mark != null) {
                // A copy is taken so that later changes to m_zoomRect leave the stored mark
                // untouched; mark.obj must be a Rectangle.
                player.m_zoomRect = new Rectangle((Rectangle) mark.obj);
            }
            player.marks.save();
            // The container, zoom listener and play window are each refreshed only when present.
            if (player.m_imageContainer != null) {
                player.m_imageContainer.refresh();
            }
            if (player.zoomListener != null) {
                player.zoomListener.invoke();
            }
            if (player.playWindow != null) {
                player.playWindow.refreshControls();
            }
        } else if (command.equals("addzoom")) {
            player.notifyZoomChanged();
        }
    }

    public void updateMark(MarkPositions.Mark mark, long from, long to) {
    }

    public void select(MarkPositions.Mark mark, boolean updatePositions) {
    }

    public void stop() {
        player.adjustMarks();
        // notify() requires the player's monitor; adjustMarks runs before it, outside the
        // lock.
        synchronized (player) {
            player.notify();
        }
    }

    final ModSelectedZoomEditorOld player;
}
