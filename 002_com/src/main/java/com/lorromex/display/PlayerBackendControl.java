package com.lorromex.display;

import javax.sound.sampled.TargetDataLine;

import com.lorromex.IndexListener;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimelineProgressListener;

/**
 * What the player's control bar asks of the player, done by its playback backend: seeks, play and
 * pause, and the cuts of the recording (its marks). A player records nothing, so starting a
 * capture plays from that point.
 */
class PlayerBackendControl implements CaptureController {
    final PlayerControls player;

    PlayerBackendControl(PlayerControls player) {
        this.player = player;
    }

    public void setProgressListener(TimelineProgressListener progress) {
        player.backend.attach(player.image, progress);
    }

    public void startCapture(long position, TargetDataLine target, IndexListener index) {
        player.backend.seekTo(position);
    }

    public void stop() {
        player.backend.stop();
    }

    /** Plays from the position. */
    public void playAt(long position) {
        player.backend.seekTo(position);
    }

    public void seek(long position, boolean moving) {
        player.backend.seekFrame(position, moving);
    }

    /** The next cut edge after the position, or -1 when there is none. */
    public long getOffset(long position) {
        for (MarkPositions.Mark mark : player.marks.getMarks()) {
            if (mark.startMS > position) {
                return mark.startMS;
            }
            if (mark.startMS + mark.lenMS > position) {
                return mark.startMS + mark.lenMS;
            }
        }
        return -1;
    }

    /** The range becomes a cut. */
    public void setRange(long start, long length) {
        player.backend.setRange(start, length);
    }

    /** A control's command goes to the player's listener. */
    public void setFileName(String command) {
        player.backend.notifyEvent(command, null);
    }

    public void setMuted(boolean paused) {
        if (paused) {
            player.backend.stop();
        } else {
            player.backend.seekTo(player.controller.getPositionMs());
        }
    }

    /** A mark let go of is a cut taken back. */
    public void select(MarkPositions.Mark mark, boolean active) {
        if (!active) {
            player.backend.setPosition(mark.startMS);
        }
    }

    /** The cut moves: the old one is taken back and the new range cut. */
    public void updateMark(MarkPositions.Mark mark, long start, long length) {
        player.backend.setPosition(mark.startMS);
        player.backend.setRange(start, length);
    }

    public void pause() {
        player.backend.stop();
    }

    /** Plays on, or pauses while playing. */
    public void resume() {
        if (player.settings.getState() == ScreencastFrameDisplay.State.play) {
            player.backend.stop();
        } else {
            player.backend.seekTo(player.controller.getPositionMs());
        }
    }

    /** The player has no separate mouse-out mode. */
    public void setEnabled(boolean mouseOutEvents) {
    }
}
