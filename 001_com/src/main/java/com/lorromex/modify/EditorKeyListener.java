/*
 * Handles key presses for the overlay image editor. Single letters act on the active overlay: edit
 * its text or colour, toggle animations, delete, hold or show. Tab cycles the active overlay, and
 * the command modifier or Alt with the arrow keys moves or resizes it. Each handled press reads
 * and changes fields of the shared editor object, then asks its overlay container to redraw
 * off-screen and repaint. Between events the listener keeps a timestamp that throttles paste and
 * copy, and a count of repeated presses that keyReleased resets, so that held arrow keys take
 * larger steps.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;

class EditorKeyListener implements KeyListener {
    final ModSelectedOverlayImgEditor editor;
    /**
     * Event time of the last accepted paste or copy shortcut; both shortcuts share it, so either
     * one blocks the other for a second.
     */
    long lastPasteWhen;
    /**
     * Counts modifier presses since the last key release; once it is above 5, arrow steps grow
     * from 1 to 5 pixels.
     */
    int repeatCount;

    EditorKeyListener(ModSelectedOverlayImgEditor editor) {
        this.editor = editor;
        lastPasteWhen = 0;
        repeatCount = 0;
    }

    @Override
    public void keyTyped(KeyEvent evt) {
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // Everything runs inside one try, so a failing editor call is logged by the catch at the
        // end instead of propagating out of the listener.
        try {
            // No key has any effect while a playback controller is present and reports that it is
            // playing.
            if( (this.editor.playbackController!=null) && this.editor.playbackController.isPlaying() ) {
                return;
            }

            Logger3.debug("key: "+evt);

            // The editor's created flag mirrors the Shift state on every press and on every
            // release.
            editor.created = evt.isShiftDown();

            // E opens the text editor for text overlays and the colour dialog for drawing
            // overlays; text wins when both are set.
            if( evt.getKeyCode()==KeyEvent.VK_E ) {
                if( this.editor.activeOverlay!=null ) {
                    if( this.editor.activeOverlay.textOptions!=null ) {
                        editor.openTextEditor(this.editor.activeOverlay);
                    }
                    else
                    if( this.editor.activeOverlay.drawing!=null ) {
                        editor.openColorDialog(this.editor.activeOverlay);
                    }
                }
            }
            else
            if( evt.getKeyCode() == KeyEvent.VK_A ) {
                if( editor.activeOverlay!=null ) {
                    editor.toggleAnimations(editor.activeOverlay);
                }
            }
            else
            if( ( evt.getKeyCode()==KeyEvent.VK_DELETE ) || ( evt.getKeyCode()==KeyEvent.VK_X )) {
                if( (editor.activeOverlay!=null) && !editor.activeOverlay.hasAnimations() ) {
                    editor.removeOverlay(editor.activeOverlay);
                }
            }
            else
            if( evt.getKeyCode() == KeyEvent.VK_S ) {
                if( (editor.activeOverlay!=null) && editor.activeOverlay.hasAnimations() ) {
                    editor.setOverlayHeld(editor.activeOverlay);
                }
            }
            else
            if( evt.getKeyCode() == KeyEvent.VK_H ) {
                if( (editor.activeOverlay!=null) ) {
                    if( editor.activeOverlay.hasAnimations() ) {
                        editor.setOverlayShown(this.editor.activeOverlay);
                    }
                }
            }
            else
            if( evt.getKeyCode() == KeyEvent.VK_TAB ) {
                Logger3.debug("==== TAB pressed to move to next overlay (shift: "+evt.isShiftDown()+")");

                // Overlays marked isCallOut are skipped. With overlays A, B, C and B active, plain
                // Tab stops at C because last equals B when C is visited. Shift-Tab stops at B and
                // selects last, which is A. With nothing active, the first non-callout overlay is
                // chosen.
                if( !editor.overlays.isEmpty() ) {
                    // pick the next (or with shift the previous) overlay that is not a callout
                    boolean done = false;
                    Overlay last = null;
                    for( Iterator it=editor.overlays.iterator(); it.hasNext(); ) {
                        Overlay ov = (Overlay) it.next();

                        if( ov.isCallOut ) {
                            continue;
                        }

                        if( editor.activeOverlay==null ) {
                            editor.activeOverlay = ov;
                            done = true;
                            break;
                        }
                        else
                        if( !evt.isShiftDown() && (last==editor.activeOverlay) ) {
                            editor.activeOverlay = ov;
                            done = true;
                            break;
                        }
                        else
                        if( evt.isShiftDown() && (ov==editor.activeOverlay) && (last!=null) ) {
                            editor.activeOverlay = last;
                            done = true;
                            break;
                        }

                        last = ov;
                    }

                    // wrap around to the first overlay that is not a callout
                    if( !done && (editor.activeOverlay!=null) && (last==editor.activeOverlay) ) {
                        for( Iterator it=editor.overlays.iterator(); it.hasNext(); ) {
                            Overlay ov = (Overlay) it.next();

                            if( ov.isCallOut ) {
                                continue;
                            }

                            editor.activeOverlay = ov;
                            break;
                        }
                    }

                    // The chosen overlay's animations go to the player window as mark positions;
                    // controls and view refresh even when the selection did not change.
                    if( editor.activeOverlay!=null ) {
                        editor.playerWindow.setMarkPositions(editor.activeOverlay.animations);
                    }
                    editor.playerWindow.refreshControls();
                    editor.overlayContainer.redrawOffScreen();
                    editor.overlayContainer.repaint();
                }
            }

            // Ctrl acts as the command modifier except on Mac, where Cmd (meta) does; && binds
            // tighter than ||, so the two platform cases exclude each other.
            boolean special = !PlatformUtils.isMac() && evt.isControlDown() || PlatformUtils.isMac() && evt.isMetaDown();

            boolean alt = evt.isAltDown();

            if( special ) {
                if( evt.getKeyCode() == KeyEvent.VK_V ) {
                    // Presses less than 1000 ms after the last accepted paste or copy, measured by
                    // event timestamps, are dropped; this includes auto-repeat of a held shortcut.
                    if( (evt.getWhen()-lastPasteWhen)>1000 ) {
                        Logger3.debug("==== Ctrl-V pressed to paste into overlay.");
                        lastPasteWhen = evt.getWhen();
                        editor.refreshLater();
                    }
                }
                else
                if( evt.getKeyCode() == KeyEvent.VK_C ) {
                    if( (evt.getWhen()-lastPasteWhen)>1000 ) {
                        Logger3.debug("==== Ctrl-C pressed to copy screen.");
                        lastPasteWhen = evt.getWhen();
                        editor.requestPlay();
                    }
                }

            }

            // With the command modifier the arrows move the overlay, and with Alt they resize it.
            // repeatCount grows only on this path, so it counts modifier presses until the next
            // keyReleased.
            if( (special || alt) && (editor.activeOverlay!=null) ) {
                int dw = 0;
                int dh = 0;
                boolean move = false;

                // blur, dim and drawing overlays resize width and height independently
                boolean useWH = editor.activeOverlay.isBlur || editor.activeOverlay.isDimOver || (editor.activeOverlay.drawing!=null);

                // A held key repeats presses without releases, so from the seventh press on
                // (repeatCount 6) each step is 5 pixels instead of 1.
                int step = 1;
                if( repeatCount>5 ) {
                    step = 5;
                }

                if( evt.getKeyCode()==KeyEvent.VK_LEFT ) {
                    move = true;
                    if( special ) {
                        Logger3.debug("==== CTRL + LEFT ARROW move overlay pressed ("+repeatCount+")");
                        // Static overlays stop at the left edge, while animated overlays may move
                        // past it because the move is stored as a keyframe below.
                        if( editor.activeOverlay.hasAnimations() || editor.activeOverlay.position.x>0 ) {
                            editor.activeOverlay.position.x -= step;
                        }
                    }
                    else {
                        Logger3.debug("==== ALT + LEFT ARROW resize overlay pressed ("+repeatCount+")");
                        dw -= step;
                    }
                }
                else
                if( evt.getKeyCode()==KeyEvent.VK_RIGHT ) {
                    move = true;
                    if( special ) {
                        Logger3.debug("==== CTRL + RIGHT ARROW move overlay pressed ("+repeatCount+")");
                        // Another step to the right is allowed only while x plus width is still
                        // below the video width.
                        if( editor.activeOverlay.hasAnimations() || ((editor.activeOverlay.position.x+editor.activeOverlay.size.width)<(editor.editorContext.getVideoSize().width)) ) {
                            editor.activeOverlay.position.x += step;
                        }
                    }
                    else {
                        Logger3.debug("==== ALT + RIGHT ARROW resize overlay pressed ("+repeatCount+")");
                        dw += step;
                    }
                }
                else
                if( evt.getKeyCode()==KeyEvent.VK_UP ) {
                    move = true;
                    if( special ) {
                        Logger3.debug("==== CTRL + UP ARROW move overlay pressed ("+repeatCount+")");
                        if( editor.activeOverlay.hasAnimations() || (editor.activeOverlay.position.y>0) ) {
                            editor.activeOverlay.position.y -= step;
                        }
                    }
                    else
                    if( useWH ) {
                        Logger3.debug("==== ALT + UP ARROW resize overlay pressed ("+repeatCount+")");
                        dh -= step;
                    }
                    else {
                        Logger3.debug("==== ALT + UP ARROW resize overlay pressed ("+repeatCount+")");
                        dw -= step;
                    }
                }
                else
                if( evt.getKeyCode()==KeyEvent.VK_DOWN ) {
                    move = true;
                    if( special ) {
                        Logger3.debug("==== CTRL + DOWN ARROW move overlay pressed ("+repeatCount+")");
                        if( editor.activeOverlay.hasAnimations() || ((editor.activeOverlay.position.y+editor.activeOverlay.size.height)<(editor.editorContext.getVideoSize().height)) ) {
                            editor.activeOverlay.position.y += step;
                        }
                    }
                    else
                    if( useWH ) {
                        Logger3.debug("==== ALT + DOWN ARROW resize overlay pressed ("+repeatCount+")");
                        dh += step;
                    }
                    else {
                        Logger3.debug("==== ALT + DOWN ARROW resize overlay pressed ("+repeatCount+")");
                        dw += step;
                    }
                }

                // Text overlays are resized by re-rendering the text at the new width. The width
                // is kept at least 1 and at most the space left before the video's right edge: x
                // 1800 in a 1920-wide video caps it at 120. The linked callout is then updated.
                if( editor.activeOverlay.textOptions!=null ) {
                    if( dw!=0 ) {
                        int newWidth = editor.activeOverlay.size.width + dw;
                        if( newWidth<=0 )
                            newWidth = 1;
                        if( (editor.activeOverlay.position.x + newWidth)>editor.editorContext.getVideoSize().width ) {
                            newWidth = editor.editorContext.getVideoSize().width - editor.activeOverlay.position.x;
                        }

                        editor.activeOverlay.setImage(editor.renderTextImage(editor.activeOverlay.textOptions, newWidth));
                        editor.updateCallout(editor.activeOverlay, null);
                    }
                }
                else if( (editor.activeOverlay.drawing!=null)
                        && (editor.activeOverlay.drawing.type==Overlay.Drawing.Type.Arrow) )
                {
                    // Arrow drawings are reshaped by moving drawing point 1 by the step instead of
                    // scaling the overlay.
                    editor.moveDrawingPoint(1, dw, dh);
                    editor.activeOverlay.invalidate();
                }
                else if( !useWH && (dw!=0) ) {
                    editor.activeOverlay.size.width += dw;
                    if( editor.activeOverlay.size.width<=0 )
                        editor.activeOverlay.size.width = 1;
                    editor.activeOverlay.size.height = Math.max(1, ((editor.activeOverlay.size.width*editor.activeOverlay.fullSize.height)/editor.activeOverlay.fullSize.width));
                    editor.activeOverlay.invalidate();
                }
                else if( (dw!=0) || (dh!=0) ) {
                    editor.activeOverlay.size.width += dw;
                    editor.activeOverlay.size.height += dh;
                    if( editor.activeOverlay.size.width<=0 )
                        editor.activeOverlay.size.width = 1;
                    if( editor.activeOverlay.size.height<=0 )
                        editor.activeOverlay.size.height = 1;

                    if( (editor.activeOverlay.position.x + editor.activeOverlay.size.width)>editor.editorContext.getVideoSize().width ) {
                        editor.activeOverlay.size.width = editor.editorContext.getVideoSize().width - editor.activeOverlay.position.x;
                    }

                    if( (editor.activeOverlay.position.y + editor.activeOverlay.size.height)>editor.editorContext.getVideoSize().height ) {
                        editor.activeOverlay.size.height = editor.editorContext.getVideoSize().height - editor.activeOverlay.position.y;
                    }

                    editor.activeOverlay.invalidate();
                }

                // Any arrow press on an animated overlay, whether it moves or resizes it, adds a
                // keyframe at the player window's start time.
                if( move && editor.activeOverlay.hasAnimations() ) {
                    editor.activeOverlay.addKeyframe(editor.playerWindow.getStartTime(), false);
                    editor.playerWindow.refreshControls();
                }

                editor.overlayContainer.redrawOffScreen();
                editor.overlayContainer.repaint();

                repeatCount++;
            }
        }
        catch( Exception x ) {
            // only log it - never let it escalate
            Logger3.warn("Failed to handle key event: " + evt + " - " + x + " (cause: " + x.getCause() + ")");
        }
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        // Releasing any key resets the repeat count, so the next arrow press starts again at
        // 1-pixel steps.
        editor.created = evt.isShiftDown();

        repeatCount = 0;
    }
}
