/*
 * Frame source that paints caption marks over frames. Frames flow from the source, optionally
 * through a BottomBarFilter, into an ImageOverlaySource driven by a MarkPainterImpl. The painter
 * reads and advances this reader's mark fields and iterator. BottomBarFilter writes frameLayout.
 * Marks are laid out only on the first painted frame, because the layout needs the image size.
 */
package com.lorromex;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ScaledPosition;
import com.lorromex.common.SizeSuppliers;
import com.lorromex.common.Supplier;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

public class MarkOverlayReader implements FrameSource2 {
    private static final Composite overlayComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F);
    /**
     * Captions use 24-point plain Arial Unicode MS on Mac and 24-point plain Arial elsewhere.
     */
    private static final Font markFont = PlatformUtils.isMac() ? new Font("Arial Unicode MS", Font.PLAIN, 24)
            : new Font("Arial", Font.PLAIN, 24);
    private ImageOverlaySource overlaySource;
    private MarkPositions markPositions;
    long endMs = -1;

    // endMs limits the marks to those starting before it; -1 means no limit.
    public MarkOverlayReader(FrameSource2 source, MarkPositions marks, boolean includeBottomGap, Dimension size, long endMs) {
        // A null size becomes a null supplier, which the next constructor treats as no fixed size.
        this ( source, marks, includeBottomGap, size == null ? null : SizeSuppliers.of ( size ), endMs );
    }

    public MarkOverlayReader ( FrameSource2 source, MarkPositions marks, boolean includeBottomGap, Supplier sizeSource, long endMs ) {
        this.endMs = endMs;

    // define filter and overlay sources
        FrameSource2 filter =  includeBottomGap && sizeSource == null ? source
            : new BottomBarFilter ( this, source, sizeSource, includeBottomGap );
        // The filter above leaves out BottomBarFilter only when includeBottomGap is set and no
        // size supplier is given. In every other case, frames are re-canvased before painting.
        this.overlaySource = new ImageOverlaySource ( filter, createPainter() );

    // init marks
        this.markPositions = marks;
    }

    /**
     * currentMark is the mark being shown and nextMark the one after it; both are null once the
     * marks run out.
     */
    MarkPositions.Mark currentMark;
    MarkPositions.Mark nextMark;
    /**
     * Start of the next mark the painter should be called for, or -1 when there is none.
     */
    long nextMarkStartMs = -1;

    // loads up marks based on image at first draw
    Iterator markIterator;
    /**
     * Written by BottomBarFilter on each canvas rebuild and read there for every frame.
     */
    ScaledPosition frameLayout;
    /**
     * Lays out the captions for the first frame's size, then takes up to two marks from the
     * iterator as current and next. nextMarkStartMs is set only if the next mark starts before
     * endMs, or when there is no limit: with endMs 5000 and the next mark at 6000, it stays -1.
     */
    final void loadMarks ( BufferedImage baseImage ) {
        Graphics2D g2 = baseImage.createGraphics();
        g2.setFont( markFont );
        g2.setColor( Color.WHITE );
        markIterator = CaptionRenderer.layoutCaptionsFor (markPositions,  new Dimension( baseImage.getWidth(), baseImage.getHeight() ) ).getMarks().iterator();
        currentMark = markIterator.hasNext() ? (MarkPositions.Mark) markIterator.next() : null;
        nextMark = markIterator.hasNext() ? (MarkPositions.Mark) markIterator.next() : null;
        if (nextMark != null && (this.endMs == -1 || nextMark.startMS < this.endMs) ) {
            nextMarkStartMs = nextMark.startMS;
        }
    }

    // define mark painter.
    // note return nextMarkStartMS as -1 if we've no more marks.
    private FrameRecorder createPainter() {
        return new MarkPainterImpl(this);
    }

    @Override
    public long peekTimestamp() {
        return overlaySource.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        return overlaySource.nextFrame();
    }

    @Override
    public void close() {
        overlaySource.close();
    }
}
