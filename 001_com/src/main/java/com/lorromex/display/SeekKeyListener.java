/*
 * Key listener on the player that drives playback through owner.playbackListener. Arrow seeks snap
 * to multiples of a step, which is one frame, or one second with shift. lastSeekWhen and
 * seekMultiplier carry state between presses, and keyReleased resets both. After a seek, it
 * updates the selection when paused and resizes or moves the current mark while playing.
 */
package com.lorromex.display;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Handles the player keys: space toggles play/pause, escape deactivates the
 * mark, M toggles magnify and the arrow keys seek while paused.
 */
class SeekKeyListener implements KeyListener {
    final ScreencastPlayer owner;
    /**
     * Event time of the last applied seek, or 0 after a key release; each press is compared
     * against it to detect presses within 400 ms.
     */
    long lastSeekWhen;
    /**
     * Number of steps the next seek moves: it starts at 1, grows while presses arrive within 400
     * ms of the last seek, and returns to 1 after each seek or key release.
     */
    long seekMultiplier;

    SeekKeyListener(ScreencastPlayer player) {
        this.owner = player;
        lastSeekWhen = 0;
        seekMultiplier = 1;
    }

    @Override
	public void keyTyped(@SuppressWarnings("unused") KeyEvent e) {

    }

    @Override
	public void keyPressed(KeyEvent e) {
        // isMacMeta is true for the platform's command modifier, which is ctrl elsewhere and meta
        // on Mac; such shortcuts and alt combinations are ignored here.
        boolean isMacMeta = e.isControlDown() && !PlatformUtils.isMac() ||
            e.isMetaDown() && PlatformUtils.isMac();

        if (isMacMeta || e.isAltDown()) {
            return;
        }

        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            // Space plays from the pause or setup state and pauses from the play state; in any
            // other state it does nothing.
            boolean pause =
                SeekKeyListener.this.owner.frameDisplay.getState() == State.pause ||
                    SeekKeyListener.this.owner.frameDisplay.getState() == State.setup;

            if (pause) {
                Logger3
                    .debug("Space bar toggle to play at pos: " +
                       SeekKeyListener.this.owner.startTime);
                SeekKeyListener.this.owner.playbackListener.onPlay();
            } else if (SeekKeyListener.this.owner.frameDisplay
                .getState() == State.play) {
                Logger3.debug("Space bar toggle to pause.");
                // pausedForCapture is set before onPause(true) is called.
                SeekKeyListener.this.owner.pausedForCapture = true;
                SeekKeyListener.this.owner.playbackListener.onPause(true);
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            Logger3
                .debug("==== ESC so making mark inactive.");

            // Escape clears the playing flag and seeks to the current start time.
            SeekKeyListener.this.owner.playing = false;
            SeekKeyListener.this.owner.playbackListener.onSeek(SeekKeyListener.this.owner.startTime,
                                                                false);
        } else if (e.getKeyCode() == KeyEvent.VK_M &&
                   SeekKeyListener.this.owner.zoomToggleItem != null) {
            Logger3.debug("==== M so toggleing magnify");

            SeekKeyListener.this.owner.toggle(SeekKeyListener.this.owner.zoomToggleItem);
        } else {
            // The remaining keys seek only while the display is paused or in setup.
            if (SeekKeyListener.this.owner.frameDisplay
                .getState() != State.pause &&
                SeekKeyListener.this.owner.frameDisplay
                    .getState() != State.setup) {
                return;
            }

            // Repeated presses within 400 ms widen the next seek step.
            if (lastSeekWhen > e.getWhen() - 400) {
                // This press is not applied and only adds one step; the gap is measured from the
                // last applied seek, so fast auto-repeat accumulates steps until a press comes
                // more than 400 ms later.
                seekMultiplier++;
            } else {
                long time = -1;

                // The step is 1000 ms with shift, otherwise one frame by integer division; a
                // frameRate of 25, for example, gives 40 ms.
                int step =
                    e.isShiftDown() ? 1000 : 1000 /
                        AppConstants.frameRate;

                if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                    Logger3
                        .debug("==== LEFT ARROW seek -" +
                            step);
                    // Left snaps down to a step boundary and moves back seekMultiplier steps,
                    // clamped at 0; for example, startTime 1030, step 40 and multiplier 2 give (25
                    // - 2) * 40 = 920.
                    time =
                        Math.max(0, (SeekKeyListener.this.owner.startTime / step - seekMultiplier) *
                            step);
                } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    Logger3
                        .debug("==== RIGHT ARROW seek +" +
                            step);
                    // Right moves forward in the same way, clamped to totalTime; with the same
                    // numbers it gives (25 + 2) * 40 = 1080.
                    time =
                        Math.min(SeekKeyListener.this.owner.totalTime,
                                 (SeekKeyListener.this.owner.startTime / step + seekMultiplier) * step);
                } else if (e.getKeyCode() == KeyEvent.VK_UP) {

                    // Up computes the same forward time as right.
                    time =
                        Math.min(SeekKeyListener.this.owner.totalTime,
                                 (SeekKeyListener.this.owner.startTime / step + seekMultiplier) * step);
                    Logger3
                        .debug("==== UP ARROW seek next frame: " +
                            time);
                }

                // time stays -1 for keys other than left, right and up, so no seek happens and the
                // timing state is untouched.
                if (time != -1) {
                    SeekKeyListener.this.owner.visibleFlag = false;
                    lastSeekWhen = e.getWhen();
                    Logger3.debug("Calling seek: " + time + " (when: " +
                        lastSeekWhen + ")");

                    if (SeekKeyListener.this.owner.paused) {
                        // While paused, the selection spans from lastSeekTime to the new time,
                        // starting at whichever is earlier; for example, lastSeekTime 1000 and
                        // time 920 give accumulatedTime -80 and a selection starting at 920 with
                        // length 80.
                        SeekKeyListener.this.owner.accumulatedTime =
                            time -
                                SeekKeyListener.this.owner.lastSeekTime;

                        SeekKeyListener.this.owner.playbackListener
                            .onSelection(SeekKeyListener.this.owner.accumulatedTime < 0 ?
                                SeekKeyListener.this.owner.lastSeekTime +
                                    SeekKeyListener.this.owner.accumulatedTime :
                                SeekKeyListener.this.owner.lastSeekTime,
                                                            Math
                                                                .abs(SeekKeyListener.this.owner.accumulatedTime));
                    }

                    // With a current mark and playing set, recording keeps the mark's start and
                    // stretches its length to the new time; otherwise the mark moves to the new
                    // time and keeps its length.
                    if (SeekKeyListener.this.owner.currentMark != null &&
                        SeekKeyListener.this.owner.playing) {
                        if (SeekKeyListener.this.owner.recording) {
                            SeekKeyListener.this.owner.playbackListener
                                .onMarkResized(SeekKeyListener.this.owner.currentMark,
                                          SeekKeyListener.this.owner.currentMark.startMS,
                                          time -
                                              SeekKeyListener.this.owner.currentMark.startMS);
                        } else {
                            SeekKeyListener.this.owner.playbackListener
                                .onMarkResized(SeekKeyListener.this.owner.currentMark,
                                          time,
                                          SeekKeyListener.this.owner.currentMark.lenMS);
                        }
                    }
                    SeekKeyListener.this.owner.playbackListener.onSeek(time, false);

                    // Resetting to 1 after every applied seek means that accumulated steps are
                    // used only once.
                    seekMultiplier = 1;
                }
            }
        }
    }

    @Override
	public void keyReleased(@SuppressWarnings("unused") KeyEvent e) {
        // Releasing any key clears the timing, so the next press seeks at once.
        lastSeekWhen = 0;
        seekMultiplier = 1;
    }

}
