/*
 * Preview player that reshows its last frame after a resize, outlines the scaled picture faintly,
 * and draws the caption covering the current real-time position, reporting that caption's index
 * and range to a listener. Captions are laid out for the current size when set, so setCaptions
 * must run after layout; a zero width defers it to the event queue.
 */
package com.lorromex;

import com.lorromex.common.MarkPositions;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class PreviewPlayImageContainer extends JPlayImageContainer
{

    private MarkPositions m_captionsToDraw;
    private long m_realTimePosition = 0;
    private TimedValue m_lastFrame;
    private ProgressListener m_captionsListener;

    public PreviewPlayImageContainer()
    {
        m_minSideX = 0;
        m_minSideY = 0;
    }

    public void setCaptions(MarkPositions captions) {
        if (captions == null)
        {
            m_captionsToDraw = null;
            return;
        }

        // Before layout the width is 0, so captions are handed to a PositionMarksUpdater on the
        // event queue instead.
        if (getSize().width == 0)
        { // not layed out yet, re-try.
            EventQueue.invokeLater(new PositionMarksUpdater(this, captions));
            return;
        }

        m_captionsToDraw = CaptionRenderer.layoutCaptionsFor(captions, getSize());
    }

    public void setRealTimePosition(long realTime)
    {
        m_realTimePosition = realTime;
    }

    public void setCaptionsListener(ProgressListener l)
    {
        m_captionsListener = l;
    }

    @Override
    public void showFrame(TimedValue t)
    {
        // Kept so onResize can redraw the same frame at the new size.
        m_lastFrame = t;
        super.showFrame(t);
    }

    @Override
    public void onResize()
    {
        super.showFrame(m_lastFrame);
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);

        Rectangle b = getScaledBounds();

        Graphics2D g2 = (Graphics2D) g;

        Composite c = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                0.1f));

        // Clearing the clip lets the outline sit one pixel outside the scaled bounds.
        g2.setClip(null);
        g2.setStroke(new BasicStroke(1));
        g2.setColor(new Color(0xDBECFF));

        g2.drawRect(b.x - 1, b.y - 1, b.width + 1, b.height + 1);

        g2.setComposite(c);

        // Children are painted last so they stay above the frame and caption.
        drawCaptions(g);
        paintChildren(g);
    }

    protected void drawCaptions(Graphics g)
    {
        Rectangle b = getScaledBounds();
        Graphics2D g2 = (Graphics2D) g;

        // Nothing is drawn or reported until captions have been set.
        if(m_captionsToDraw != null){
            MarkPositions.Mark mark = m_captionsToDraw.findMarkCovering(m_realTimePosition);
            if(mark != null){
                g2.translate(b.x, b.y);
                CaptionRenderer.drawCaption(g2, b.width, b.height, ((RenderOptions) mark.obj).caption);
                g2.translate(-b.x, -b.y);
            }

            if (m_captionsListener != null)
            {
                if (mark == null)
                {
                    // When no caption covers the position, the listener gets -1 for index, start
                    // and end.
                    m_captionsListener.onProgress(-1, -1, -1);
                }
                else
                {
                    m_captionsListener.onProgress(((RenderOptions) mark.obj).captionIndex,
                            ((RenderOptions) mark.obj).captionStart, ((RenderOptions) mark.obj).captionEnd);
                }
            }
        }

    }

}
