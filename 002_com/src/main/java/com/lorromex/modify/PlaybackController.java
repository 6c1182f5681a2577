package com.lorromex.modify;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.common.MarkPositions;
import com.lorromex.IndexListener;
import com.lorromex.MediaPlayer;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ProgressListener2;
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
    ScreencastFrameDisplay.State previousState;
    ProgressListener2 positionListener;

    PlaybackController(ModSelectedZoomEditorOld editor) {
        player = editor;
        resumeAfterSeek = false;
    }

    public void startPlayback(ProgressListener2 progressListener2) {
        // seek() reports through positionListener, so startPlayback must run before any seek.
        positionListener = new PlaybackZoomListener(this, progressListener2);
        player.audioPlayer = new MediaPlayer(player.imageContainer.getSource(), player.imageContainer.getFormat(), null, 0L);
        player.audioPlayer.setListener(positionListener);
        // The player starts paused at 0, using the volume, balance and pitch from playContext.
        player.audioPlayer.setPlaying(false);
        player.audioPlayer.setVolume(player.playContext.getVolume());
        player.audioPlayer.setBalance(player.playContext.getBalance());
        player.audioPlayer.setPitch(player.playContext.getPitch());
        player.audioPlayer.seek(0L);
    }

    public void startCapture(long position, TargetDataLine line, IndexListener indexListener) {
        // Ignored while playing.
        if (player.playContext.getStateHolder().getState() == ScreencastFrameDisplay.State.play) {
            return;
        }
        // -1 means no limit. A start at or past the maximum is refused.
        if (player.playContext.getMaxPosition() != -1L && position >= player.playContext.getMaxPosition()) {
            Log.info("Reached max so stopping capture.");
            return;
        }
        Log.info("Truncating to startPos: " + position);
        // Marks past the start position are dropped before capture begins.
        if (player.marks.hasMarksAfter(position)) {
            player.marks.truncate();
        }
        Log.info("Starting capture. (ms: " + position + ")");
        player.playContext.getStateHolder().setState(ScreencastFrameDisplay.State.capture);
        player.startPlay();
    }

    public void togglePlayback() {
        if (player.playContext.getStateHolder().getState() == ScreencastFrameDisplay.State.play) {
            player.loadZoomMark();
            pause(false);
            // Leaving play restores the state saved when play was entered.
            player.playContext.getStateHolder().setState(previousState);
        } else {
            previousState = (ScreencastFrameDisplay.State) player.playContext.getStateHolder().getState();
            player.playContext.getStateHolder().setState(ScreencastFrameDisplay.State.play);
            player.startPlay();
            // Set so that a following seek with playContinue false restarts play.
            resumeAfterSeek = true;
        }
    }

    public long frameTimeFor(long mark) {
        return player.audioPlayer.timeForFrame(mark);
    }

    public void seek(long position, boolean playContinue) {
        // A run of seeks with playContinue true pauses once and keeps the flag; the final seek
        // with false resumes play and clears it.
        if (player.audioPlayer.isPlaying()) {
            resumeAfterSeek = true;
            player.audioPlayer.pause();
        }
        player.audioPlayer.seek(position);
        positionListener.positionChanged(position);
        player.loadZoomMark();
        if (!playContinue) {
            if (resumeAfterSeek) {
                player.startPlay();
            }
            resumeAfterSeek = false;
        }
    }

    public void restart() {
        Log.info("Restarting");
        new ZoomModifier().hasFlag(player.playContext.getSettings());
        // Restart empties all marks and resets to 0, then adds a fresh zoom mark for the start.
        player.marks.getMarks().clear();
        player.position = 0L;
        player.addZoomMark();
        player.audioPlayer.seek(0L);
        player.playContext.getStateHolder().setState(ScreencastFrameDisplay.State.pause);
    }

    public void pause(boolean window) {
        // Any pause cancels a pending resume.
        resumeAfterSeek = false;
        if (player.audioPlayer.isPlaying()) {
            Log.info("Pausing play.");
            player.audioPlayer.pause();
        }
        // Only when window is true does the state change to pause, tagged playing if an audio
        // player exists.
        if (window) {
            ScreencastFrameDisplay.Exceptional e = null;
            if (player.audioPlayer != null) {
                e = ScreencastFrameDisplay.Exceptional.playing;
            }
            player.playContext.getStateHolder().setState(ScreencastFrameDisplay.State.pause, e);
        }
    }

    public void onProgress(long position, long duration) {
    }

    public void onEnabledChanged(boolean flag) {
    }

    public void handleCommand(String command) {
        if (command.equals("minuszoom")) {
            long current = player.playDisplay.getPosition();
            MarkPositions.Mark mark = player.marks.markAt(current);
            if (mark != null) {
                // A mark starting at 0 is never removed.
                if (mark.startMS == 0) {
                    return;
                }
                Log.info("Remove mark: " + mark);
                player.marks.removeMark(mark);
            }
            // Looked up again after removal, so the zoom comes from the mark now covering the
            // position.
            mark = player.marks.markAt(current);
            Log.info("Moving back to mark: " + mark);
            // Copied so that later changes to zoomRect leave the mark's rectangle alone.
            player.zoomRect = new Rectangle((Rectangle) mark.obj);
            player.marks.truncate();
            if (player.imageContainer != null) {
                player.imageContainer.clearDrawing();
            }
            if (player.zoomListener != null) {
                player.zoomListener.reset();
            }
            if (player.playDisplay != null) {
                player.playDisplay.toggleHold();
            }
        } else if (command.equals("addzoom")) {
            player.addZoomMark();
        }
    }

    public void onMarkMoved(MarkPositions.Mark mark, long from, long to) {
    }

    public void onMarkSelected(MarkPositions.Mark mark, boolean flag) {
    }

    public void notifyWaiter() {
        player.ensureZoomMarks();
        // notify() requires the player's monitor; ensureZoomMarks runs before it, outside the
        // lock.
        synchronized (player) {
            player.notify();
        }
    }

    final ModSelectedZoomEditorOld player;
}
