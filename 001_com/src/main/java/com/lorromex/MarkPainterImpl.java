/*
 * Painter used by MarkOverlayReader's overlay source. On each frame it loads the owner's marks if
 * needed, moves the owner's current and next mark forward to nowMs, updates the next time it asks
 * to be called, and draws the current caption with a backdrop once that mark has started. All of
 * its state lives on the owner.
 */
package com.lorromex;

import com.lorromex.common.MarkPositions;

import java.awt.image.BufferedImage;

class MarkPainterImpl implements FrameRecorder {
    final MarkOverlayReader owner;

    MarkPainterImpl ( MarkOverlayReader owner ) {
        this.owner = owner;
    }

    
    @Override
    public void release() {
    }

    
    @Override
    public void renderFrame (ImageSource imageSupplier, long nowMs, CropRegion cropRegion ) {


    // create graphics
        BufferedImage base =  imageSupplier.getImage();
        
        // A null iterator means marks have not been laid out yet; the first frame's image supplies
        // the layout size.
        if ( owner.markIterator == null ) {
            owner.loadMarks(base);
        }

        // advance past marks that have ended (padded by 2 ms) or whose successor starts now
        while ( ( owner.currentMark != null && 
                nowMs > owner.currentMark.startMS + owner.currentMark.lenMS - 2 )
                || ( owner.nextMark != null && nowMs == owner.nextMark.startMS ) ) {
            // A mark at 1000 ms lasting 500 ms is replaced once nowMs reaches 1499, since 1499 >
            // 1000 + 500 - 2. The loop repeats, so one frame can skip several short marks.
            owner.currentMark = owner.nextMark;
            owner.nextMark = owner.markIterator.hasNext() ? (MarkPositions.Mark) owner.markIterator.next() : null;
        }

        // Once nowMs reaches the pending time, it moves to the start of the already-advanced
        // nextMark, or to -1 if no mark is left or the next one starts at or after endMs.
        if (owner.nextMarkStartMs != -1 && nowMs >= owner.nextMarkStartMs) {
            if (owner.nextMark == null || (owner.endMs != -1 && owner.nextMark.startMS >= owner.endMs)) {
                owner.nextMarkStartMs = -1;
            }
            else {
                owner.nextMarkStartMs = owner.nextMark.startMS;
            }
        }

        if ( owner.currentMark != null ) {
            if ( owner.currentMark.startMS <= nowMs /* return mark if it has started */) {
                CaptionRenderer.drawCaptionWithBackdrop( base.createGraphics(), base.getWidth(), base.getHeight(), ((RenderOptions)owner.currentMark.obj).caption, cropRegion );
            }
        }
    }

    
    @Override
    public long getNextTime() {
        // -1 tells the overlay source that no further mark time is pending.
        return owner.nextMarkStartMs;
    }

    
    @Override
    public void advance() {
        if ( owner.nextMarkStartMs != -1 ) {
            // While a mark time is pending, each advance pushes it 100 ms later.
            owner.nextMarkStartMs += 100;
        }
    }
    
}
