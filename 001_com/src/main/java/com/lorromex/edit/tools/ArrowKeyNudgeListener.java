/*
 * Handles keyboard nudging of the selected overlay while media is paused. Each Ctrl (Command on
 * Mac) arrow press adds to the running offsets dx and dy, starts a drag through the overlay's
 * renderer on the first move, and resizes it by the total offset; Ctrl-Enter adds an edit point
 * while the add window shows. Releasing the modifiers ends the nudge: the selection is cleared,
 * the offsets reset and one undo step is saved for the whole run.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.edit.ExtendedEditContext;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayInputHandler;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listen to keystrokes for CTRL/Alt+Arrow drags.
 *
 */
class ArrowKeyNudgeListener extends KeyAdapter {
    
    /**
     * Counts consecutive modifier key presses since the last key release; any release resets it to
     * 0.
     */
    int pressCount = 0;
    /**
     * Total offset since the nudge began, not per press; resize receives these totals.
     */
    int dx = 0, dy = 0;
    final OverlayBase overlayBase;
    
    ArrowKeyNudgeListener(OverlayBase overlayBase) {
        super();
        this.overlayBase = overlayBase;
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.isConsumed()) {
            // Already handled.
            return;
        }
        
        // cmd means Ctrl on other platforms and Meta on Mac.
        boolean cmd = (e.isControlDown() && !PlatformUtils.isMac()) || (e.isMetaDown() && PlatformUtils.isMac());
        boolean alt = e.isAltDown();
        
        Overlay cur = overlayBase.overlayContainer.getSelectedOverlay();
        try {
            // Make sure media is paused.
            if (overlayBase.editContext.isPlaying()) {
                return;
            }
            
            // CTRL-ENTER while the add edit point window is showing adds an edit point.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && cmd && overlayBase.addEditPointWindow.isVisible()) {
                // This runs before the isAdjusting check, so it also fires while the container is
                // adjusting, and it does not return, so the later checks still run.
                Logger3.info((Object) "==== CTRL-ENTER pressed while showing addEditPointWindow so adding edit point.");
                overlayBase.addEditPoint();
            }
            
            if (overlayBase.overlayContainer.isAdjusting()) {
                return;
            }
            
            // Delete with a selected overlay only asks an ExtendedEditContext to update; no
            // nudging follows.
            if (cur != null && overlayBase.editContext instanceof ExtendedEditContext && e.getKeyCode() == KeyEvent.VK_DELETE) {
                ((ExtendedEditContext) overlayBase.editContext).update();
                return;
            }
            
            if (cmd || alt) {
                if (cur != null) {
                    // Move faster after more than 5 consecutive keypresses.
                    int increment = 1;
                    // pressCount is read before it is incremented, so presses one to six move by 1
                    // and the seventh onward by 5.
                    if (pressCount > 5) {
                        increment = 5;
                    }
                    
                    // Adjust dx and dy based on direction.
                    int pdx = dx, pdy = dy;
                    // Non-arrow keys leave the offsets unchanged and skip the move block, but
                    // still add to pressCount.
                    if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                        dx -= increment;
                    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                        dx += increment;
                    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                        dy -= increment;
                    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                        dy += increment;
                    }
                    
                    // Only handle the event when dx, dy have changed.
                    if (dx != pdx || dy != pdy) {
                        overlayBase.suppressEdits = true;
                        
                        // With Alt alone the offsets still accumulate and suppressEdits is set,
                        // but the renderer is not moved.
                        if (cmd) {
                            Logger3.info((Object) ("==== CTRL + ARROW move pressed (dx: " + dx + " dy: " + dy + " numpresses: " + pressCount + ")"));
                            OverlayInputHandler renderer = cur.getRenderer();
                            
                            // The drag restarts whenever the previous offset was 0,0, including
                            // after nudging back to the start point.
                            if (pdx == 0 && pdy == 0) {
                                // Start the drag on the first move.
                                renderer.moveTo(renderer.handleKey(overlayBase.overlayContainer, e), false, overlayBase.overlayContainer);
                            }
                            renderer.resize(null, dx, dy, false);
                            
                            overlayBase.setEditControlVisible(false, false);
                            overlayBase.delayTimer.restart();
                        }
                    }
                    pressCount++;
                }
            }
        } catch (Exception ef) {
            // Failures are only logged, so one bad event does not stop later nudges.
            Logger3.warn("Failed to handle key event: " + e + " cause: " + ef);
        }
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        pressCount = 0;
        
        boolean cmd = (e.isControlDown() && !PlatformUtils.isMac()) || (e.isMetaDown() && PlatformUtils.isMac());
        boolean alt = e.isAltDown();
        // The nudge ends only once suppressEdits is set and both modifiers are up, so releasing an
        // arrow while Ctrl is held keeps the nudge going.
        if (overlayBase.suppressEdits && !cmd && !alt) {
            overlayBase.overlayContainer.getSelectedOverlay().getRenderer().clearSelection();
            dx = 0;
            dy = 0;
            overlayBase.suppressEdits = false;
            
            // Save undo for the nudged change once the nudge ends.
            if (overlayBase.changedType != null) {
                overlayBase.saveUndo(overlayBase.changedType.toString());
                overlayBase.changedType = null;
            }
        }
    }
}
