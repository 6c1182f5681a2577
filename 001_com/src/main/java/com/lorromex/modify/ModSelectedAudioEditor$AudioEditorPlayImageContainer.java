package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.PlayImageContainer;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.ScreencastFrameDisplay$State;
import com.lorromex.display.ToolItem;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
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

/**
 * The editor's frame view. It paints the hold and clear messages, and turns clicks, key presses
 * and drags into hold changes and drawing. this$0 is the owning editor.
 */
class ModSelectedAudioEditor$AudioEditorPlayImageContainer extends PlayImageContainer implements MouseListener, MouseMotionListener {
    private ToolItem startHoldMessage;
    private ToolItem stopHoldMessage;
    private ToolItem clearDrawMessage;
    private Rectangle msgRect;
    private Rectangle clearMsgRect = null;
    private MarkPositions.Mark drawMark;
    private Point prevPt;
    final ModSelectedAudioEditor this$0;

    ModSelectedAudioEditor$AudioEditorPlayImageContainer(ModSelectedAudioEditor editor) {
        super();
        this$0 = editor;

        startHoldMessage = new ToolItem("modaddaudio.startholdmsg", editor.context.getFrameDisplay());
        stopHoldMessage = new ToolItem("modaddaudio.stopholdmsg", editor.context.getFrameDisplay());
        clearDrawMessage = new ToolItem("modaddaudio.cleardrawmsg", editor.context.getFrameDisplay());
        startHoldMessage.setText(new String[0]);
        stopHoldMessage.setText(new String[0]);
        clearDrawMessage.setText(new String[0]);
        addMouseListener(this);
        addMouseMotionListener(this);

        addComponentListener(new ReplayOnResizeListener(this, editor));
    }

    @Override
    public void repaint() {
        // This redraws and paints at once on the calling thread instead of scheduling a repaint.
        redrawOffScreen();
        paint(this.getGraphics());
    }

    public void clearDrawing() {
        // there is only something to clear while the clear message is showing
        if (clearMsgRect == null) return;

        // A clear mark at the current position. It is saved at once so the file matches.
        this$0.drawPositions.addMark(new MarkPositions.Mark(this$0.controls.getStartTime(), 0,
                    new ArrayList(Collections.singletonList(Draw.createClear()))));
                this$0.drawPositions.save();

        drawMark = null;

        showFrame(this$0.currentFrame);
        redrawOffScreen();
        paint(this.getGraphics());
    }

    public void handleKeyPress() {
        // Each press moves one step: start holding; or, while paused, only unpause; or end the
        // hold. Ending in capture state adds a clear mark so drawings stop at that time.
        if (!this$0.holding) {
            this$0.holding = true;
            Logger3.info((Object) "Starting hold video from key press.");
        } else if (this$0.paused) {
            this$0.controls.togglePause();
        } else {
            Logger3.info((Object) ("Ending hold video from key press. (pos: " + this$0.controls.getStartTime() + ")"));

            if (this$0.context.getFrameDisplay().getState() == ScreencastFrameDisplay$State.capture) {
                this$0.drawPositions.addMark(new MarkPositions.Mark(this$0.controls.getStartTime(), 0,
                        new ArrayList(Collections.singletonList(Draw.createClear()))));
                this$0.drawPositions.save();
            }

            this$0.holding = false;
        }

        showFrame(this$0.currentFrame);
        redrawOffScreen();
        paint(this.getGraphics());
    }

    @Override
    protected synchronized void setImage(BufferedImage bi) {
        super.setImage(bi);
        // Messages are painted only when not hidden, an image exists, and the display is not
        // playing.
        if (!this$0.hideMessages && m_image != null && this$0.context.getFrameDisplay().getState() != ScreencastFrameDisplay$State.play) {
            Graphics2D g = m_image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            ToolItem msg = this$0.holding ? stopHoldMessage : startHoldMessage;

            Dimension tool3size = msg.getSize3();
            int y = getHeight() - tool3size.height; // make it snuggly up against the bottom
            g.translate(0, y);
            msg.paint(g);
            g.translate(0, -y);
            // msgRect is set only here, in view coordinates. Click handling while holding depends
            // on a message having been painted.
            msgRect = new Rectangle(0, y, tool3size.width, tool3size.height);

            // The clear message shows only while holding with a drawing. Otherwise clearMsgRect is
            // null, which clearDrawing checks.
            if (this$0.holding && drawMark != null && clearDrawMessage != null) {
                Dimension clearSize = clearDrawMessage.getSize3();

                int xC = getWidth() - clearSize.width;
                int yC = getHeight() - clearSize.height;

                g.translate(xC, yC);
                clearDrawMessage.paint(g);
                g.translate(-xC, -yC);
                clearMsgRect = new Rectangle(xC, yC, clearSize.width, clearSize.height);
            } else {
                clearMsgRect = null;
            }

            g.dispose();
        }

    }

    public void mouseReleased(MouseEvent e) {
        boolean handled = false;

        // The first click anywhere starts a hold.
        if (!this$0.holding) {
            this$0.holding = true;
            Logger3.info((Object) "Starting hold video from click.");
            handled = true;
        } else {
            // A click on the hold message unpauses or ends the hold. Other clicks act only on the
            // clear message.
            if (msgRect.contains(e.getPoint())) {
                if (this$0.paused) {
                    this$0.controls.togglePause();
                } else {
                    Logger3.info((Object) ("Ending hold video from click. (pos: " + this$0.controls.getStartTime() + ")"));

                    if (this$0.context.getFrameDisplay().getState() == ScreencastFrameDisplay$State.capture) {
                        this$0.drawPositions.addMark(new MarkPositions.Mark(this$0.controls.getStartTime(), 0,
                                new ArrayList(Collections.singletonList(Draw.createClear()))));
                        this$0.drawPositions.save();
                    }

                    this$0.holding = false;

                    handled = true;
                }
            } else if (clearMsgRect != null && clearMsgRect.contains(e.getPoint())) {
                this$0.drawPositions.addMark(new MarkPositions.Mark(this$0.controls.getStartTime(), 0,
                        new ArrayList(Collections.singletonList(Draw.createClear()))));
                this$0.drawPositions.save();

                drawMark = null;

                handled = true;
            }
        }

        // Redraw only when the click changed something.
        if (handled) {
            showFrame(this$0.currentFrame);
            redrawOffScreen();
            paint(this.getGraphics());
        }
    }

    public void mousePressed(MouseEvent e) {
        if (this$0.holding && this$0.context.getFrameDisplay().getState() == ScreencastFrameDisplay$State.capture) {
            // View to image coordinates: remove the offset, then divide by scale. For example, x
            // 110, offset 10 and scale 0.5 give 200.
            prevPt = new Point(scaleFromView(e.getX() - m_scaleX), scaleFromView(e.getY() - m_scaleY));
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (this$0.holding && this$0.context.getFrameDisplay().getState() == ScreencastFrameDisplay$State.capture) {
            Point pt = new Point(scaleFromView(e.getX() - m_scaleX), scaleFromView(e.getY() - m_scaleY));

            // start a new draw mark when there is none yet or the position has moved
            if (drawMark == null || drawMark.startMS != this$0.controls.getStartTime()) {
                // Drags at the same position add to this one mark's list.
                drawMark = new MarkPositions.Mark(this$0.controls.getStartTime(), 0, new ArrayList());
                this$0.drawPositions.addMark(drawMark);

                // Showing the frame makes the clear message appear once a drawing exists.
                if (clearMsgRect == null) {
                    showFrame(this$0.currentFrame);
                }
            }

            ((List) drawMark.obj).add(Draw.createLine(this$0.drawColor, this$0.drawWidth, this$0.drawOpacity,
                    (Point) this$0.pointMapper.convert(prevPt), (Point) this$0.pointMapper.convert(pt)));

            Graphics2D g = m_image.createGraphics();
            // Clip to the scaled image area. One extra pixel when scaled covers the int
            // truncation.
            g.setClip(m_scaleX, m_scaleY, (int) (m_origSize.width * m_scale) + (m_scale == 1.0f ? 0 : 1), (int) (m_origSize.height * m_scale) + (m_scale == 1.0f ? 0 : 1));
            g.setColor(this$0.drawColor);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this$0.drawOpacity));
            g.setStroke(new BasicStroke(scaleToView(this$0.drawWidth), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The end point uses raw mouse coordinates, which are already in view space.
            g.drawLine(scaleToView(prevPt.x) + m_scaleX, scaleToView(prevPt.y) + m_scaleY, e.getX(), e.getY());
            g.dispose();
            prevPt = pt;

            m_needsFullDraw = true;
            redrawOffScreen();
            this.paint(this.getGraphics());
        }
    }

    private int scaleToView(int i) {
        // Casting truncates toward zero, so small values can shrink to 0.
        return (int) (((float) i) * m_scale);
    }

    private int scaleFromView(int i) {
        return (int) (((float) i) / m_scale);
    }

    public void mouseMoved(MouseEvent e) {
        // pointerMoved is set once while holding, away from the message. It is never reset here.
        if (this$0.holding && !this$0.pointerMoved && !msgRect.contains(e.getPoint())) {
            this$0.pointerMoved = true;
        }
    }

    public void mouseClicked(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
}
