package com.lorromex.modify;

import com.lorromex.common.Log;
import com.lorromex.common.Platform;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Handles key presses in the overlay editor, and ignores them while the player is playing. Letter
 * keys edit, animate, delete, hide or hold the selected overlay, and Tab cycles the selection.
 * Ctrl (Command on Mac) with V or C pastes or restarts play, with a one-second guard against
 * repeats. Ctrl or Command with an arrow moves the selected overlay, and Alt with an arrow resizes
 * it. keyPressed and keyReleased share repeatCount, which makes held arrows step faster until the
 * key is released.
 */
class OverlayKeyHandler implements KeyListener {
    final OverlayEditor editor;
    
    OverlayKeyHandler(OverlayEditor editor) {
        this.editor = editor;
        this.lastShortcutTime = 0;
        this.repeatCount = 0;
    }

    /**
     * Event time of the last accepted Ctrl-V or Ctrl-C; both shortcuts share it, so either one
     * within 1000 ms of the other is ignored.
     */
    long lastShortcutTime;
    /**
     * Counts modifier key presses handled with an overlay selected since the last key release; it
     * drives the larger step for held arrows.
     */
    int repeatCount;

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        try {
            // No key has any effect during playback, so overlays can't change under a running
            // frame.
            if(editor.player != null && editor.player.isPlaying()) {
                return;
            }
            Log.debug("key: " + e);
            // Dragging follows the Shift state on every press and on release.
            editor.dragging = e.isShiftDown();
            // E opens the text editor for text overlays and the shape editor for drawings; any
            // other overlay kind is left alone.
            if(e.getKeyCode() == KeyEvent.VK_E) {
                if(editor.selectedOverlay != null) {
                    if(editor.selectedOverlay.textOptions != null) {
                        editor.editText(editor.selectedOverlay);
                    }
                    else if(editor.selectedOverlay.drawing != null) {
                        editor.editShape(editor.selectedOverlay);
                    }
                }
            }
            else if(e.getKeyCode() == KeyEvent.VK_A) {
                if(editor.selectedOverlay != null) {
                    editor.toggleAnimations(editor.selectedOverlay);
                }
            }
            else if(e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_X) {
                // Only bounded overlays can be removed from the keyboard; unbounded ones ignore
                // Delete and X.
                if(editor.selectedOverlay != null && !editor.selectedOverlay.isUnbounded()) {
                    editor.removeOverlay(editor.selectedOverlay);
                }
            }
            else if(e.getKeyCode() == KeyEvent.VK_S) {
                // Hiding and showing applies only to unbounded (animated) overlays, as does
                // holding below.
                if(editor.selectedOverlay != null && editor.selectedOverlay.isUnbounded()) {
                    editor.toggleAnimateHide(editor.selectedOverlay);
                }
            }
            else if(e.getKeyCode() == KeyEvent.VK_H) {
                if(editor.selectedOverlay != null && editor.selectedOverlay.isUnbounded()) {
                    editor.toggleAnimateHold(editor.selectedOverlay);
                }
            }
            else if(e.getKeyCode() == KeyEvent.VK_TAB) { // tab key to move to next overlay in list
                Log.debug("==== TAB pressed to move to next overlay (shift: " + e.isShiftDown() + ")");
                // Call-outs are skipped throughout. With no selection, the first non-call-out is
                // picked. Tab picks the overlay after the selected one and Shift-Tab the one
                // before. For example, with A, a call-out B and C, and A selected, Tab selects C
                // because prev stays A across B.
                if(!editor.overlays.isEmpty()) {
                    Overlay prev = null;
                    boolean found = false;
                    for(Overlay overlay : editor.overlays) {
                        if(overlay.isCallOut) {
                            continue;
                        }
                        if(editor.selectedOverlay == null) {
                            editor.selectedOverlay = overlay;
                            found = true;
                            break;
                        }
                        else if(e.isShiftDown()) {
                            if(overlay == editor.selectedOverlay && prev != null) {
                                editor.selectedOverlay = prev;
                                found = true;
                                break;
                            }
                        }
                        else {
                            if(prev == editor.selectedOverlay) {
                                editor.selectedOverlay = overlay;
                                found = true;
                                break;
                            }
                        }
                        prev = overlay;
                    }
                    // When Tab runs off the end, prev is the selected overlay, so the selection
                    // wraps to the first non-call-out. Shift-Tab on the first overlay leaves prev
                    // at the last one and so does not wrap.
                    if(!found) {
                        if(editor.selectedOverlay != null && prev == editor.selectedOverlay) {
                            for(Overlay overlay : editor.overlays) {
                                if(overlay.isCallOut) {
                                    continue;
                                }
                                editor.selectedOverlay = overlay;
                                break;
                            }
                        }
                    }
                    // The display switches to the new selection's animations before the image is
                    // redrawn.
                    editor.display.setAnimations(editor.selectedOverlay.animations);
                    editor.display.refresh();
                    editor.imageContainer.updateImage();
                    editor.imageContainer.repaint();
                }
            }

            // The platform's main shortcut modifier, Command on Mac and Control elsewhere.
            boolean ctrlDown = ((e.isControlDown() && !Platform.isMac()) || (e.isMetaDown() && Platform.isMac()));
            boolean altDown = e.isAltDown();
            if(ctrlDown) {
                if(e.getKeyCode() == KeyEvent.VK_V) {
                    // Key auto-repeat and quick double presses within a second are dropped, so a
                    // held Ctrl-V pastes only once.
                    if(e.getWhen() - lastShortcutTime > 1000) {
                        Log.debug("==== Ctrl-V pressed to paste into overlay.");
                        lastShortcutTime = e.getWhen();
                        editor.pasteFromClipboard();
                    }
                }
                else if(e.getKeyCode() == KeyEvent.VK_C) {
                    if(e.getWhen() - lastShortcutTime > 1000) {
                        Log.debug("==== Ctrl-C pressed to copy screen.");
                        lastShortcutTime = e.getWhen();
                        editor.restartPlay();
                    }
                }
            }
            if((ctrlDown || altDown) && editor.selectedOverlay != null) {
                boolean moved = false;
                int dx = 0;
                int dy = 0;
                boolean isSpecialImage = (editor.selectedOverlay.isBlur || editor.selectedOverlay.isDimOver || editor.selectedOverlay.drawing != null);
                int increment = 1;
                // The first six presses of a held key step 1 pixel, since repeatCount is 0 to 5.
                // From the seventh press on, while repeatCount is above 5, each step is 5.
                if(repeatCount > 5) {
                    increment = 5;
                }
                if(e.getKeyCode() == KeyEvent.VK_LEFT) {
                    moved = true;
                    if(ctrlDown) {
                        Log.debug("==== CTRL + LEFT ARROW move overlay pressed (" + repeatCount + ")");
                        // Bounded overlays stop moving left once x is no longer positive;
                        // unbounded overlays may move freely past the edge.
                        if(editor.selectedOverlay.isUnbounded() || editor.selectedOverlay.position.x > 0) {
                            editor.selectedOverlay.position.x -= increment;
                        }
                    }
                    else {
                        Log.debug("==== ALT + LEFT ARROW resize overlay pressed (" + repeatCount + ")");
                        dx = -increment;
                    }
                }
                else if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    moved = true;
                    if(ctrlDown) {
                        Log.debug("==== CTRL + RIGHT ARROW move overlay pressed (" + repeatCount + ")");
                        // A bounded overlay moves right only while its right edge is still inside
                        // the host's new width.
                        if((editor.selectedOverlay.isUnbounded() || editor.selectedOverlay.position.x + editor.selectedOverlay.size.width < editor.host.getNewSize().width)) {
                            editor.selectedOverlay.position.x += increment;
                        }
                    }
                    else {
                        Log.debug("==== ALT + RIGHT ARROW resize overlay pressed (" + repeatCount + ")");
                        dx = increment;
                    }
                }
                else if(e.getKeyCode() == KeyEvent.VK_UP) {
                    moved = true;
                    if(ctrlDown) {
                        Log.debug("==== CTRL + UP ARROW move overlay pressed (" + repeatCount + ")");
                        if(editor.selectedOverlay.isUnbounded() || editor.selectedOverlay.position.y > 0) {
                            editor.selectedOverlay.position.y -= increment;
                        }
                    }
                    else if(isSpecialImage) {
                        Log.debug("==== ALT + UP ARROW resize overlay pressed (" + repeatCount + ")");
                        dy = -increment;
                    }
                    else {
                        Log.debug("==== ALT + UP ARROW resize overlay pressed (" + repeatCount + ")");
                        dx = -increment;
                    }
                }
                else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
                    moved = true;
                    if(ctrlDown) {
                        Log.debug("==== CTRL + DOWN ARROW move overlay pressed (" + repeatCount + ")");
                        if((editor.selectedOverlay.isUnbounded() || editor.selectedOverlay.position.y + editor.selectedOverlay.size.height < editor.host.getNewSize().height)) {
                            editor.selectedOverlay.position.y += increment;
                        }
                    }
                    else if(isSpecialImage) {
                        Log.debug("==== ALT + DOWN ARROW resize overlay pressed (" + repeatCount + ")");
                        dy = increment;
                    }
                    else {
                        Log.debug("==== ALT + DOWN ARROW resize overlay pressed (" + repeatCount + ")");
                        dx = increment;
                    }
                }
                // resize
                if(editor.selectedOverlay.textOptions != null) {
                    if(dx != 0) {
                        int newWidth = editor.selectedOverlay.size.width + dx;
                        // The new text width is kept between 1 and the space left to the host's
                        // right edge. For example, with x 600 in a host 800 wide, a width of 250
                        // becomes 200.
                        if(newWidth <= 0) {
                            newWidth = 1;
                        }
                        if(editor.selectedOverlay.position.x + newWidth > editor.host.getNewSize().width) {
                            newWidth = editor.host.getNewSize().width - editor.selectedOverlay.position.x;
                        }
                        editor.selectedOverlay.setImage(editor.renderTextImage(editor.selectedOverlay.textOptions, newWidth));
                        // The call-out is refreshed after the re-render because the text image
                        // size has just changed.
                        editor.updateCallOut(editor.selectedOverlay, null);
                    }
                }
                else if(editor.selectedOverlay.drawing != null && editor.selectedOverlay.drawing.type == Overlay.Drawing.Type.Arrow) {
                    // Passes point index 1 with the arrow offsets; a Ctrl move reaches here too,
                    // with dx and dy both 0.
                    editor.moveDrawingPoint(1, dx, dy);
                    editor.selectedOverlay.updateBounds();
                }
                else if(!isSpecialImage && dx != 0) {
                    editor.selectedOverlay.size.width += dx;
                    if(editor.selectedOverlay.size.width <= 0) {
                        editor.selectedOverlay.size.width = 1;
                    }
                    // The height follows the full-size aspect ratio in integer math, at least 1.
                    // For example, a full size of 400x300 and a width of 200 give a height of 150.
                    editor.selectedOverlay.size.height = Math.max(1, (editor.selectedOverlay.size.width * editor.selectedOverlay.fullSize.height) / editor.selectedOverlay.fullSize.width);
                    editor.selectedOverlay.updateBounds();
                }
                else if(dx != 0 || dy != 0) {
                    editor.selectedOverlay.size.width += dx;
                    editor.selectedOverlay.size.height += dy;
                    if(editor.selectedOverlay.size.width <= 0) {
                        editor.selectedOverlay.size.width = 1;
                    }
                    if(editor.selectedOverlay.size.height <= 0) {
                        editor.selectedOverlay.size.height = 1;
                    }
                    if(editor.selectedOverlay.position.x + editor.selectedOverlay.size.width > editor.host.getNewSize().width) {
                        editor.selectedOverlay.size.width = editor.host.getNewSize().width - editor.selectedOverlay.position.x;
                    }
                    if(editor.selectedOverlay.position.y + editor.selectedOverlay.size.height > editor.host.getNewSize().height) {
                        editor.selectedOverlay.size.height = editor.host.getNewSize().height - editor.selectedOverlay.position.y;
                    }
                    editor.selectedOverlay.updateBounds();
                }

                // Moved unbounded overlays resync their position to the display's current position
                // so the moved place holds at that time.
                if(moved && editor.selectedOverlay.isUnbounded()) {
                    editor.selectedOverlay.syncPosition(editor.display.getPosition(), false);
                    editor.display.refresh();
                }
                editor.imageContainer.updateImage();
                editor.imageContainer.repaint();
                // Counts every Ctrl/Alt press made with an overlay selected, arrow or not, until
                // keyReleased resets the count.
                ++repeatCount;
            }
        }
        catch(Exception e2) {
            // Any failure is only logged, so one bad key event doesn't break later ones.
            Log.error("Failed to handle key event: " + e, e2);
        }
    }

    public void keyReleased(KeyEvent e) {
        editor.dragging = e.isShiftDown();
        // Releasing any key resets the counter, so the next press steps 1 pixel again.
        repeatCount = 0;
    }
}
