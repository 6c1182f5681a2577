/*
 * Keyboard shortcuts for the zoom editor, handled only while playback is stopped. Delete or X act
 * on the playback frame's current mark, Z undoes the last change, and Tab or Shift+Tab step
 * between the starts and ends of zoom marks. Ctrl (Cmd on Mac) or Alt with an arrow key moves or
 * resizes the current zoom rectangle, which is read through currentRect and written back through
 * applyZoom. repeatCount speeds movement while a key is held and is reset on any key release;
 * lastKeyTime drops events stamped earlier than the time the previous event finished.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.Platform;
import com.lorromex.display.MarkState;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyShortcutHandler implements KeyListener {
    final ModSelectedZoomEditor owner;

    long lastEventTime = 0;
    int repeatCount = 0;
    /**
     * Wall-clock time taken when the last event finished, compared against event timestamps; it is
     * not updated after Z or after an exception.
     */
    long lastKeyTime = 0;

    KeyShortcutHandler(ModSelectedZoomEditor owner) {

        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {

    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        try {
            // ignore events while playing
            if (owner.player != null && owner.player.isPlaying()) {
                return;
            }

            // ignore events that are received out of order with ones previously processed
            if (keyEvent.getWhen() < lastKeyTime) {
                return;
            }

            Log.info("key: " + keyEvent);
            MarkState hit = owner.playbackFrame.getCurrentMark();

            if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE
                    || keyEvent.getKeyCode() == KeyEvent.VK_X) {
                if (hit != null) {
                    // Passes the hit mark and its enabled flag to the playback listener's
                    // setMarkActive. This branch does not return, so modifier handling still runs
                    // afterwards.
                    owner.playbackFrame.getPlaybackListener().setMarkActive(hit.mark, hit.enabled);
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.VK_Z) {
                owner.undoLastChange(null); // back to the zoom before the last change
                return;
            } else if (keyEvent.getKeyCode() == KeyEvent.VK_TAB) {
                Log.info("==== TAB pressed to move to next zoom (shift: " + keyEvent.isShiftDown() + ")");

                MarkPositions.Mark zoom = hit != null ? hit.mark : owner.zoomMarks.markAt(owner.playPositionMS);
                // An enabled hit counts as not at the start.
                boolean atStartOfSelection = hit != null ? !hit.enabled : true;
                MarkPositions.Mark result = null;

                if (!keyEvent.isShiftDown()) {
                    // Going forward: from the start of a mark, or from a mark with no length, move
                    // to the next mark's start, wrapping to the first; otherwise stop at the
                    // current mark's end.
                    if (atStartOfSelection || zoom.lenMS <= 0) {
                        result = owner.zoomMarks.getNext(zoom);

                        if (result == null) {
                            result = owner.zoomMarks.marks().first();
                        }
                    } else {
                        owner.playbackFrame.getPlaybackListener().setPaused(zoom.startMS + zoom.lenMS, false);
                        owner.playbackFrame.refreshControls();
                        return;
                    }
                } else {
                    // Going back: from the start, land on the current mark's start; otherwise take
                    // the previous mark (wrapping to the last) and land on its end if it has a
                    // length.
                    if (atStartOfSelection) {
                        owner.playbackFrame.getPlaybackListener().setPaused(zoom.startMS, false);
                        owner.playbackFrame.refreshControls();
                        return;
                    }

                    result = owner.zoomMarks.previous(zoom);

                    if (result == null) {
                        result = owner.zoomMarks.marks().last();
                    }

                    if (result.lenMS > 0) {
                        owner.playbackFrame.getPlaybackListener().setPaused(result.startMS + result.lenMS, false);
                        owner.playbackFrame.refreshControls();
                        return;
                    }
                }

                if (result != null) {
                    // Lands on the chosen mark's start and refreshes the controls.
                    owner.playbackFrame.getPlaybackListener().setPaused(result.startMS, false);
                    owner.playbackFrame.refreshControls();
                }
            }

            // The primary modifier is Ctrl on other platforms and Cmd on Mac; Alt is treated the
            // same on all platforms.
            boolean controlDown = (keyEvent.isControlDown() && !Platform.isMac()) || (keyEvent.isMetaDown() && Platform.isMac());
            boolean altDown = keyEvent.isAltDown();

            if (controlDown || altDown) {
                int width = 0;
                int x = 0;
                int y = 0;
                ZoomInfo zoom = (ZoomInfo) owner.zoomMarks.getMetaInfo();
                int moveSpeed = 1;

                // move faster once the key has been held down for a while
                if (repeatCount > 5) {
                    moveSpeed = 5;
                }

                if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT) {
                    if (controlDown) {
                        Log.info("==== CTRL + LEFT ARROW move overlay pressed (" + repeatCount + ")");
                        x = -moveSpeed;
                    } else {
                        Log.info("==== ALT + LEFT ARROW resize overlay pressed (" + repeatCount + ")");
                        width = -moveSpeed;
                    }
                } else if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
                    if (controlDown) {
                        Log.info("==== CTRL + RIGHT ARROW move overlay pressed (" + repeatCount + ")");
                        x = moveSpeed;
                    } else {
                        Log.info("==== ALT + RIGHT ARROW resize overlay pressed (" + repeatCount + ")");
                        width = moveSpeed;
                    }
                } else if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
                    if (controlDown) {
                        Log.info("==== CTRL + UP ARROW move overlay pressed (" + repeatCount + ")");
                        y = -moveSpeed;
                    } else {
                        Log.info("==== ALT + UP ARROW resize overlay pressed (" + repeatCount + ")");
                        // Alt with Up or Down resizes the same way as Left and Right: Up shrinks
                        // the width and Down grows it.
                        width = -moveSpeed;
                    }
                } else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
                    if (controlDown) {
                        Log.info("==== CTRL + DOWN ARROW move overlay pressed (" + repeatCount + ")");
                        y = moveSpeed;
                    } else {
                        Log.info("==== ALT + DOWN ARROW resize overlay pressed (" + repeatCount + ")");
                        width = moveSpeed;
                    }
                }

                if (width != 0) {
                    Rectangle rect = owner.currentRect();
                    rect.width += width;
                    // Height follows the full frame's aspect ratio with integer division; for
                    // example, in 1920x1080 a width of 961 gives a height of 540.
                    rect.height = (rect.width * zoom.fullSize.height) / zoom.fullSize.width;

                    // If the new width runs past the right edge, the width is cut to fit and the
                    // height recomputed; if the height then runs past the bottom, the width is
                    // derived from the cut height instead.
                    if (rect.x > zoom.fullSize.width - rect.width) {
                        rect.width = zoom.fullSize.width - rect.x;
                        rect.height = (rect.width * zoom.fullSize.height) / zoom.fullSize.width;
                    }

                    if (rect.y > zoom.fullSize.height - rect.height) {
                        rect.height = zoom.fullSize.height - rect.y;
                        rect.width = (rect.height * zoom.fullSize.width) / zoom.fullSize.height;
                    }

                    owner.applyZoom(rect);
                }

                if (x != 0 || y != 0) {
                    Rectangle rect = owner.currentRect();
                    rect.x += x;
                    rect.y += y;

                    // The move is clamped to the left and top edges first, then to the right and
                    // bottom edges using the rectangle's current size.
                    if (rect.x < 0) rect.x = 0;
                    if (rect.y < 0) rect.y = 0;

                    if (rect.x > zoom.fullSize.width - rect.width) {
                        rect.x = zoom.fullSize.width - rect.width;
                    }

                    if (rect.y > zoom.fullSize.height - rect.height) {
                        rect.y = zoom.fullSize.height - rect.height;
                    }

                    owner.applyZoom(rect);
                }

                // Counts every event that has a modifier down, arrow or not.
                repeatCount++;
            }

            lastKeyTime = System.currentTimeMillis();
        } catch (Exception e) {
            // Any failure is only logged, and lastKeyTime keeps its previous value.
            Log.warn("Failed to handle key event: " + keyEvent);
        }
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        // Resets the speed-up on any key release, including the modifier keys themselves.
        repeatCount = 0;
    }
}
