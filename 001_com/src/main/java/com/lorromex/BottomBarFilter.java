/*
 * Frame filter that redraws each inner frame onto a reusable canvas: a dark gray area above an
 * 82-pixel black strip. The canvas is rebuilt when it is missing or when the size supplier reports
 * a new size. Each rebuild stores the image's fitted placement in the owning MarkOverlayReader's
 * frameLayout, and every frame then scales the image into that rectangle.
 */
package com.lorromex;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Supplier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

class BottomBarFilter implements FrameSource2 {
    BufferedImage canvas;
    final FrameSource2 inner;
    final Supplier sizeSource;
    final boolean showBottomBar;
    final MarkOverlayReader owner;

    BottomBarFilter(MarkOverlayReader owner, FrameSource2 inner, Supplier sizeSource, boolean showBottomBar) {
        this.owner = owner;
        this.inner = inner;
        this.sizeSource = sizeSource;
        this.showBottomBar = showBottomBar;
    }

    
    @Override
    public long peekTimestamp() {
        return inner.peekTimestamp();
    }

    
    @Override
    public TimedValue nextFrame() {
        TimedValue tr = inner.nextFrame();
        // A null from the inner source is passed straight through as the end of the stream.
        if ( tr == null ) {
            return tr;
        }
            
        // The canvas is rebuilt only on the first frame or when the supplied size differs from the
        // current canvas. Without a supplier it is built once and never resized.
        if ( canvas == null || ( sizeSource != null && !( ( Dimension )sizeSource.get() ).equals
        ( new Dimension( canvas.getWidth(), canvas.getHeight() )) ) ) {
            // Without a size supplier, the canvas is the frame size plus 82 pixels of height: a
            // 1280x720 frame gives 1280x802.
            Dimension dim = sizeSource != null ?
                    ( Dimension )sizeSource.get() :
                    new Dimension( ( ( BufferedImage ) tr.getValue() ).
                                           getWidth(),
                                   ( ( BufferedImage ) tr.getValue() ).
                                           getHeight() + 82);
    
            canvas = new BufferedImage( dim.width, dim.height, BufferedImage.TYPE_INT_ARGB_PRE );
    
            // With showBottomBar false, the fit leaves out the bottom 82 pixels. With it true, the
            // fit uses the whole canvas height.
            owner.frameLayout =
                    ImageUtils.computeFitForSize( ( BufferedImage ) tr.getValue(),
                                                  canvas.getWidth(),
                                                  canvas.getHeight() - ( !showBottomBar ? 82 : 0 ) );
        }
        
        Graphics2D g2 = canvas.createGraphics();
        g2.setColor( Color.GRAY.darker() );
        g2.fillRect( 0,
                     0,
                     canvas.getWidth(),
                     canvas.getHeight() - 82 );

        g2.setColor( Color.BLACK);
        g2.fillRect( 0,
                     canvas.getHeight() - 82,
                     canvas.getWidth(),
                     canvas.getHeight() );
        g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BILINEAR );
        Rectangle imgRect = owner.frameLayout.position;

        g2.drawImage( ( Image ) tr.getValue(), imgRect.x, imgRect.y, imgRect.width, imgRect.height, null );
        g2.dispose();
        
        // Every returned frame wraps the same canvas, so the next call overwrites the pixels of
        // earlier frames.
        return new TimedImage( canvas, tr.getTime() );
    }

    
    @Override
    public void close() {
        inner.close();
    }
}
