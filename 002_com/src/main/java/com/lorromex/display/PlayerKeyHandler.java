/*
 * Keyboard control for the player. Space switches between play and the paused states, Escape
 * disarms the selected mark and re-seeks to the current position, M toggles zoom, and other keys
 * step the playhead, only in pause or setup. Arrow steps snap to a 100 ms grid, or 1000 ms with
 * Shift. While a key is held, repeats within 400 ms of the last seek only grow seekMultiplier, so
 * the next seek jumps that many steps; keyReleased resets both values. A seek can also stretch the
 * active seek range or move an armed mark's start or end.
 */
package com.lorromex.display;

import com.lorromex.common.Log;
import com.lorromex.common.Platform;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class PlayerKeyHandler implements KeyListener {
    final PlayerControlsController player;
    long lastKeyTime;
    /**
     * Number of grid steps the next seek moves; starts at 1 and counts presses swallowed by the
     * 400 ms window.
     */
    long seekMultiplier;

    PlayerKeyHandler(final PlayerControlsController owner) {
        this.player = owner;
        this.lastKeyTime = 0L;
        this.seekMultiplier = 1L;
    }

    public void keyTyped(final KeyEvent e) {
    }

    public void keyPressed(final KeyEvent e) {
        // The command key is Ctrl elsewhere and Meta on Mac; any press with it or Alt is ignored
        // here.
        final boolean ctrl = (e.isControlDown() && !Platform.isMac()) || (e.isMetaDown() && Platform.isMac());
        final boolean alt = e.isAltDown();
        if (ctrl || alt) return;
        if (e.getKeyCode() == 32) {
            if (this.player.settings.getState() == State.pause || this.player.settings.getState() == State.setup) {
                Log.debug((Object)("Space bar toggle to play at pos: " + this.player.positionMs));
                this.player.eventSource.play();
            } else if (this.player.settings.getState() == State.play) {
                Log.debug((Object)"Space bar toggle to pause.");
                this.player.initialized = true;
                this.player.eventSource.setPlaying(true);
            }
        } else if (e.getKeyCode() == 27) {
            Log.debug((Object)"==== ESC so making mark inactive.");
            this.player.armed = false;
            this.player.eventSource.seekTo(this.player.positionMs, false);
        } else if (e.getKeyCode() == 77 && this.player.zoomButton != null) {
            Log.debug((Object)"==== M so toggleing magnify");
            this.player.toggleZoom(this.player.zoomButton);
        } else {
            // Only pause and setup allow stepping; from here any key, arrow or not, that arrives
            // within 400 ms of the last seek counts toward seekMultiplier.
            if (this.player.settings.getState() != State.pause && this.player.settings.getState() != State.setup) return;
            // presses arriving within 400 ms only widen the next seek step
            if (this.lastKeyTime > e.getWhen() - 400L) {
                ++this.seekMultiplier;
                return;
            }
            final int resolution = e.isShiftDown() ? 1000 : 100;
            long seekTime = -1L;
            if (e.getKeyCode() == 37) {
                Log.debug((Object)("==== LEFT ARROW seek -" + resolution));
                // Integer division snaps to the grid: at 2350 ms with multiplier 1, Left gives (23
                // - 1) * 100 = 2200 and Shift+Left gives (2 - 1) * 1000 = 1000; Left never goes
                // below 0 and Right never past totalMs.
                seekTime = Math.max(0L, (this.player.positionMs / resolution - this.seekMultiplier) * resolution);
            } else if (e.getKeyCode() == 39) {
                Log.debug((Object)("==== RIGHT ARROW seek +" + resolution));
                seekTime = Math.min(this.player.totalMs, (this.player.positionMs / resolution + this.seekMultiplier) * resolution);
            } else if (e.getKeyCode() == 38) {
                seekTime = this.player.eventSource.nextFrame(this.player.positionMs);
                Log.debug((Object)("==== UP ARROW seek next frame: " + seekTime));
                // A -1 from nextFrame means there is no later frame, so Up goes to the end.
                if (seekTime == -1L) {
                    seekTime = this.player.totalMs;
                }
            }
            // Keys other than the three arrows leave seekTime at -1 and do nothing.
            if (seekTime == -1L) return;
            this.player.enabled = false;
            // lastKeyTime is set only on an actual seek, so the 400 ms window runs from the last
            // jump, not the last press.
            this.lastKeyTime = e.getWhen();
            Log.debug((Object)("Calling seek: " + seekTime + " (when: " + this.lastKeyTime + ")"));
            if (this.player.isSeeking) {
                // holdStartMs keeps the signed distance from lastMarkedMs; seekRange gets the
                // lower end and the length, e.g. marked 5000 and seek 3000 give -2000, start 3000,
                // length 2000.
                this.player.holdStartMs = seekTime - this.player.lastMarkedMs;
                this.player.eventSource.seekRange((this.player.holdStartMs < 0L) ? (this.player.lastMarkedMs + this.player.holdStartMs) : this.player.lastMarkedMs, Math.abs(this.player.holdStartMs));
            }
            // PositionBarRenderer sets audioMuted when the playhead sits on a range mark's end, so
            // the end moves (start kept, length up to seekTime); otherwise the start moves to
            // seekTime and the length is kept.
            if (this.player.selectedMark != null && this.player.armed) {
                if (this.player.audioMuted) {
                    this.player.eventSource.seekMarker(this.player.selectedMark, this.player.selectedMark.startMS, seekTime - this.player.selectedMark.startMS);
                } else {
                    this.player.eventSource.seekMarker(this.player.selectedMark, seekTime, this.player.selectedMark.lenMS);
                }
            }
            this.player.eventSource.seekTo(seekTime, false);
            this.seekMultiplier = 1L;
        }
    }

    public void keyReleased(final KeyEvent e) {
        // Releasing any key ends a repeat run, so the next press seeks at once by a single step.
        this.lastKeyTime = 0L;
        this.seekMultiplier = 1L;
    }
}
