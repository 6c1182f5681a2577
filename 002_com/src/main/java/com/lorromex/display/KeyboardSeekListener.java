/*
 * Keyboard control of playback through PlayerControls: space toggles play and pause, S and E set
 * the trim start and end at the current position, R resets, and Left, Right and Up seek. Arrow
 * seeks move in 100 ms steps, or 1000 ms with Shift, snapped to a multiple of the step. A press
 * within 400 ms of the last seek only raises seekMultiplier, so a press after that gap jumps that
 * many steps; keyReleased clears both values.
 */
package com.lorromex.display;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import com.lorromex.common.Log;
import com.lorromex.common.Platform;

class KeyboardSeekListener implements KeyListener {
    final PlayerControls controls;
    
    long lastKeyTime;
    long seekMultiplier;
    
    KeyboardSeekListener(PlayerControls controls) {
        this.controls = controls;
        this.lastKeyTime = 0;
        this.seekMultiplier = 1;
    }
    
    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Presses with Ctrl held, or Cmd on Mac, are ignored entirely.
        boolean modDown = (e.isControlDown() && !Platform.isMac()) 
                || (e.isMetaDown() && Platform.isMac());
        if (modDown) {
            return;
        }
        // Position used by S and E: the mark when the playback position is within 100 ms of it,
        // otherwise the position itself.
        long pos = Math.abs(controls.positionMs - controls.getMarkMs()) > 100 ? 
                controls.positionMs : controls.getMarkMs();
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            if (controls.settings.getState() == ScreencastFrameDisplay.State.pause) {
                Log.info("Space bar toggle to play at pos: "+controls.positionMs);
                // Resumes from positionMs itself, not the mark-snapped pos.
                controls.capture.playAt(controls.positionMs);
            } else if (controls.settings.getState() == ScreencastFrameDisplay.State.play) {
                Log.info("Space bar toggle to pause.");
                controls.capture.pause();
            }
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_S) {
            // S key
            Log.info("S key pressed.");
            // Positions are relative to the trimmed start, as the seekTo calls below add
            // startOffset; e.g. pos 2000 with startOffset 500 sets startOffset 2500.
            int newOffset = (int)pos + controls.startOffset;
            // Refused when it would leave a zero-length span between start and end.
            if (controls.totalMs - controls.endOffset - newOffset != 0) {
                controls.startOffset = newOffset;
                controls.setStartOffset(controls.startOffset);
                controls.seekTo(0, false);
            }
        } else if (e.getKeyCode() == KeyEvent.VK_R) {
            // R key
            Log.info("R key pressed.");
            controls.reset();
        } else if (e.getKeyCode() == KeyEvent.VK_E) {
            // E key
            Log.info("E key pressed.");
            // End offset counts back from totalMs: totalMs 10000, pos 3000 and startOffset 500
            // give 6500, then 6499 after the decrement.
            int newOffset = (int)(controls.totalMs - (pos + controls.startOffset));
            newOffset--;
            if (controls.totalMs - newOffset - controls.startOffset != 0) {
                controls.endOffset = newOffset;
                controls.setEndOffset(controls.endOffset);
                controls.seekTo(controls.totalMs-controls.endOffset, false);
            }
        }
        
        // S, R and E fall through to here too, so any press within 400 ms of the last seek only
        // adds one step to the next seek.
        if (lastKeyTime > e.getWhen() - 400) {
            seekMultiplier++;
            return;
        }
        
        // Shift + arrow = faster
        int seekMs = e.isShiftDown() ? 1000 : 100;
        // Stays -1 when no seek key was pressed.
        long seekMsValue = -1;
        
        // Left example: positionMs 1234, step 100, multiplier 1 gives (12 - 1) * 100 = 1100, never
        // below 0; Right gives 1300, capped at the trimmed length.
        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            // Left arrow
            Log.info("==== LEFT ARROW seek -" + seekMs);
            // Snap to a multiple of the seek step
            seekMsValue = Math.max(0, ((controls.positionMs/seekMs) - seekMultiplier)*seekMs);
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            // Right arrow
            Log.info("==== RIGHT ARROW seek +" + seekMs);
            // Snap to a multiple of the seek step
            seekMsValue = Math.min(controls.totalMs - controls.startOffset - controls.endOffset, ((controls.positionMs/seekMs) + seekMultiplier)*seekMs);
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            // Up arrow
            seekMsValue = controls.capture.nextFrame(controls.positionMs);
            Log.info("==== UP ARROW seek next frame: "+seekMsValue);
            if (seekMsValue == -1) {
                // No next frame: go to the end
                seekMsValue = controls.totalMs - controls.startOffset - controls.endOffset;
            }
        }
        if (seekMsValue != -1) {
            // Only a real seek restarts the 400 ms window and resets the multiplier.
            lastKeyTime = e.getWhen();
            controls.seekTo(seekMsValue + controls.startOffset, false);
            seekMultiplier = 1;
        }
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        // lastKeyTime 0 means the next press is never caught by the 400 ms check.
        lastKeyTime = 0;
        seekMultiplier = 1;
    }
}
