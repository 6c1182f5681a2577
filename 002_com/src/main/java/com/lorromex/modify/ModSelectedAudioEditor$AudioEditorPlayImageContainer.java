/*
 * Shows frames for the audio editor and overlays a start-hold or stop-hold message, plus a
 * clear-drawing message. It turns mouse input into hold changes and freehand drawing. drawFrame
 * places the messages and records their rectangles, and mouseReleased hit-tests those rectangles
 * to end a hold or clear the drawing. Drags during a hold in capture state add line draws to a
 * mark in editor.tailPositions at the current play position and paint them at once. Clears are
 * stored as marks holding a single Draw.clear. State changes finish with refreshImage and a direct
 * paint.
 */
package com.lorromex.modify;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ModSelectedAudioEditor$AudioEditorPlayImageContainer extends PlayImageContainer implements MouseListener, MouseMotionListener {

    /**
     * The three message images are looked up under "modaddaudio" before any listener is
     * registered. The container listens to its own mouse and motion events, and a
     * ResizeReplayListener tied to the editor handles resizing.
     */
    ModSelectedAudioEditor$AudioEditorPlayImageContainer(AddAudioEditor editor) {
        this.editor = editor;
        this.startHoldMessage = editor.editorHandle.getDisplay().getMessage("modaddaudio", "startholdmsg");
        this.stopHoldMessage = editor.editorHandle.getDisplay().getMessage("modaddaudio", "stopholdmsg");
        this.clearDrawMessage = editor.editorHandle.getDisplay().getMessage("modaddaudio", "cleardrawmsg");
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addComponentListener(new ResizeReplayListener(this, editor));
    }

    @Override
    public void repaint() {
        // Overridden to refresh and paint at once on the calling thread, using getGraphics, rather
        // than queuing a repaint.
        refreshImage();
        paint(getGraphics());
    }

    public void clearDrawing() {
        // clearMsgRect is set only after drawFrame has shown the clear message, so without that
        // this call does nothing.
        if (this.clearMsgRect == null) return;
        // The clear is recorded as a new mark at the current play position whose object is a
        // mutable list holding one Draw.clear. It is committed immediately.
        this.editor.tailPositions.add(new MarkPositions.Mark(this.editor.playControl.getPosition(), 0, new ArrayList(Collections.singletonList(Draw.clear()))));
        this.editor.tailPositions.commit();
        this.drawMark = null;
        scaleUp(this.editor.holdOffset);
        refreshImage();
        paint(getGraphics());
    }

    /**
     * There are three cases. When not holding, a hold starts. When holding with audio selected,
     * resumeHold runs and holding stays true. Otherwise the hold ends, and a clear mark is first
     * recorded when the display is in capture state.
     */
    public void toggleHold() {
        if (!this.editor.holding) {
            this.editor.holding = true;
            Log.info("Starting hold video from key press.");
        } else if (this.editor.audioSelected) {
            this.editor.playControl.resumeHold();
        } else {
            Log.info("Ending hold video from key press. (pos: " + this.editor.playControl.getPosition() + ")");
            if (this.editor.editorHandle.getDisplay().getState() == ScreencastFrameDisplay.State.capture) {
                this.editor.tailPositions.add(new MarkPositions.Mark(this.editor.playControl.getPosition(), 0, new ArrayList(Collections.singletonList(Draw.clear()))));
                this.editor.tailPositions.commit();
            }
            this.editor.holding = false;
        }
        scaleUp(this.editor.holdOffset);
        refreshImage();
        paint(getGraphics());
    }

    // Draws the frame, then overlays the hold/clear messages while not playing.
    @Override
    protected synchronized void drawFrame(BufferedImage image) {
        super.drawFrame(image);
        if ((this.editor.suppressHold) || (this.m_image == null) || (this.editor.editorHandle.getDisplay().getState() == ScreencastFrameDisplay.State.play))
            return;
        Graphics2D graphics = (Graphics2D) this.m_image.getGraphics();
        Image message = this.editor.holding ? this.stopHoldMessage : this.startHoldMessage;
        // The message sits 5 px from the left and bottom edges; for example, a component height of
        // 400 and a message 30 high give y = 365.
        int i = getHeight() - message.getHeight(null) - 5;
        graphics.drawImage(message, 5, i, null);
        // mouseReleased tests this rectangle to end a hold.
        this.msgRect = new Rectangle(5, i, message.getWidth(null), message.getHeight(null));
        if ((this.editor.holding) && (this.drawMark != null) && (this.clearDrawMessage != null)) {
            // The clear message is anchored at the bottom-right corner with the same 5 px margin.
            int j = getWidth() - this.clearDrawMessage.getWidth(null) - 5;
            int k = getHeight() - this.clearDrawMessage.getHeight(null) - 5;
            graphics.drawImage(this.clearDrawMessage, j, k, null);
            this.clearMsgRect = new Rectangle(j, k, this.clearDrawMessage.getWidth(null), this.clearDrawMessage.getHeight(null));
        } else {
            // Reset so that clicks at the old spot no longer clear anything.
            this.clearMsgRect = null;
        }
        graphics.dispose();
    }

    public void mouseReleased(MouseEvent event) {
        boolean changed = false;
        // A release anywhere starts a hold. While holding, the hold message area is hit-tested only
        // once drawFrame has set msgRect.
        if (!this.editor.holding) {
            this.editor.holding = true;
            Log.info("Starting hold video from click.");
            changed = true;
        } else if ((this.msgRect != null) && (this.msgRect.contains(event.getPoint()))) {
            if (this.editor.audioSelected) {
                this.editor.playControl.resumeHold();
            } else {
                Log.info("Ending hold video from click. (pos: " + this.editor.playControl.getPosition() + ")");
                if (this.editor.editorHandle.getDisplay().getState() == ScreencastFrameDisplay.State.capture) {
                    this.editor.tailPositions.add(new MarkPositions.Mark(this.editor.playControl.getPosition(), 0, new ArrayList(Collections.singletonList(Draw.clear()))));
                    this.editor.tailPositions.commit();
                }
                this.editor.holding = false;
                changed = true;
            }
        } else if ((this.clearMsgRect != null) && (this.clearMsgRect.contains(event.getPoint()))) {
            // Dropping drawMark means the next drag starts a fresh mark after the clear.
            this.editor.tailPositions.add(new MarkPositions.Mark(this.editor.playControl.getPosition(), 0, new ArrayList(Collections.singletonList(Draw.clear()))));
            this.editor.tailPositions.commit();
            this.drawMark = null;
            changed = true;
        }
        // Only releases that changed the hold or cleared the drawing trigger a redraw.
        if (changed) {
            scaleUp(this.editor.holdOffset);
            refreshImage();
            paint(getGraphics());
        }
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
        // prevPt is kept in unscaled image coordinates, so it matches the points added to the
        // mark.
        if ((this.editor.holding) && (this.editor.editorHandle.getDisplay().getState() == ScreencastFrameDisplay.State.capture)) {
            this.prevPt = new Point(scaleDown(event.getX()), scaleDown(event.getY()));
        }
    }

    public void mouseDragged(MouseEvent event) {
        if ((this.editor.holding) && (this.editor.editorHandle.getDisplay().getState() == ScreencastFrameDisplay.State.capture)) {
            Point point = new Point(scaleDown(event.getX()), scaleDown(event.getY()));
            // A new mark starts when none exists or the play position has moved since it was made.
            // Lines drawn at one position therefore share one mark.
            if ((this.drawMark == null) || (this.drawMark.startMS != this.editor.playControl.getPosition())) {
                this.drawMark = new MarkPositions.Mark(this.editor.playControl.getPosition(), 0, new ArrayList());
                this.editor.tailPositions.add(this.drawMark);
                if (this.clearMsgRect == null) {
                    scaleUp(this.editor.holdOffset);
                }
            }
            // The stored points are offset by m_scaleX and m_scaleY. The on-screen line instead
            // uses the scaled-up prevPt and the raw event point.
            Point shiftedPoint = new Point(point);
            shiftedPoint.translate(-this.m_scaleX, -this.m_scaleY);
            Point shiftedPrev = new Point(this.prevPt);
            shiftedPrev.translate(-this.m_scaleX, -this.m_scaleY);
            ((List) this.drawMark.obj).add(Draw.line(this.editor.drawColor, this.editor.drawWidth, this.editor.drawOpacity, shiftedPrev, shiftedPoint));
            Graphics2D graphics = this.m_image.createGraphics();
            graphics.setColor(this.editor.drawColor);
            // Rule 3 is AlphaComposite.SRC_OVER, weighted by drawOpacity.
            graphics.setComposite(AlphaComposite.getInstance(3, this.editor.drawOpacity));
            // The stroke width is scaled to screen units; cap 1 and join 1 are CAP_ROUND and
            // JOIN_ROUND.
            graphics.setStroke(new BasicStroke(scaleUp(this.editor.drawWidth), 1, 1));
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.drawLine(scaleUp(this.prevPt.x), scaleUp(this.prevPt.y), event.getX(), event.getY());
            graphics.dispose();
            // prevPt advances so the next drag segment continues from this point.
            this.prevPt = point;
            this.m_needsFullDraw = true;
            refreshImage();
            paint(getGraphics());
        }
    }

    /**
     * Converts image units to screen units with truncation; for example, m_scale 1.5 turns 7 into
     * 10.
     */
    private int scaleUp(int value) {
        return (int) (value * this.m_scale);
    }

    /**
     * Inverse of scaleUp, also truncating; 10 / 1.5 gives 6, so a round trip can shift a point by
     * a pixel.
     */
    private int scaleDown(int value) {
        return (int) (value / this.m_scale);
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent event) {
        // hasMoved is set once, on the first move during a hold that lands outside the hold
        // message.
        if ((this.editor.holding) && (!this.editor.hasMoved) && ((this.msgRect == null) || (!this.msgRect.contains(event.getPoint())))) {
            this.editor.hasMoved = true;
        }
    }

    private Image startHoldMessage;
    private Image stopHoldMessage;
    private Image clearDrawMessage;
    /**
     * Hit area for the hold message; it is null until drawFrame first draws the message.
     */
    private Rectangle msgRect;
    private Rectangle clearMsgRect = null;
    /**
     * Mark currently receiving drag lines; its obj is the list the lines are appended to.
     */
    private MarkPositions.Mark drawMark;
    private Point prevPt;
    final AddAudioEditor editor;
}
