/*
 * Frame recorder that paints a list of overlays onto each frame it is given and tells its caller
 * which time to render next. renderFrame first derives a fade opacity from atTime, then walks the
 * overlays in order. Image overlays get a shadow and their zoomed image, and blur overlays blur
 * the area they cover. The first dim overlay darkens the whole frame and fetches the crop region's
 * mask, which dim shapes, including its own, are filled from. Afterwards currentTime moves to the
 * next mark start, so getNextTime, renderFrame and advance (which adds 100 ms) form the rendering
 * loop.
 */
package com.lorromex.modify;

import com.lorromex.CropRegion;
import com.lorromex.ImageSource;
import com.lorromex.PixelSlice;
import com.lorromex.FrameRecorder;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

// Renders the overlays onto a frame.
final class OverlayRenderer implements FrameRecorder {
    /**
     * First time to render; currentTime starts here.
     */
    final long startMS;
    /**
     * Marks whose start times set the render times; markIterator walks them once, forward only,
     * across all calls.
     */
    final MarkPositions positions;
    final long durationMS;
    /**
     * Enables the 500 ms ramp at the start of durationMS.
     */
    final boolean fadeIn;
    /**
     * Enables the 500 ms ramp at the end of durationMS.
     */
    final boolean fadeOut;
    /**
     * When positive, frames from durationMS-1 onward get no overlays, whatever fadeOut says.
     */
    final long loopStartMS;
    final List overlays;

    /**
     * Alpha of the black dim layer, scaled down during fades.
     */
    final float dimOpacity;
    /**
     * Shadow blur radius, also used as the offset and padding in boundsFor.
     */
    final int blurRadius;

    /**
     * Next time to render, or -1 once rendering is finished; advance leaves -1 in place.
     */
    long currentTime;
    Iterator markIterator;

    OverlayRenderer(
            long startMS,
            MarkPositions positions,
            long durationMS,
            boolean fadeIn,
            boolean fadeOut,
            long loopStartMS,
            List overlays,
            float dimOpacity,
            int blurRadius)
    {
        this.startMS = startMS;
        this.positions = positions;
        this.durationMS = durationMS;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.loopStartMS = loopStartMS;
        this.overlays = overlays;
        this.dimOpacity = dimOpacity;
        this.blurRadius = blurRadius;

        currentTime = startMS;
        markIterator = this.positions.getMarks().iterator();
    }

    @Override
    public long getNextTime() {
        return currentTime;
    }

    @Override
    public void advance() {
        if( currentTime != -1 ) {
            currentTime += 100;
        }
    }

    @Override
    public void renderFrame(ImageSource imgSource, long atTime, CropRegion cropRegion) {
        // opaque is both the fade length in ms and the full-opacity value; opacity is later
        // divided by it to get an alpha.
        long opaque = 500;

        // Raw opacity is the time since start near the beginning and the time left otherwise: with
        // durationMS 5000 and atTime 200 it is 200, an alpha of 0.4, and at atTime 4800 it is also
        // 200.
        long opacity = ( atTime < opaque ) ? atTime : (durationMS - atTime);

        BufferedImage bi = imgSource.getImage();

        // Full opacity when neither fade is enabled or atTime lies strictly inside both ramps; the
        // next two checks also cancel a ramp whose fade is off.
        if( (!fadeIn && !fadeOut) || ((atTime > opaque) && (atTime < (durationMS-opaque))) ) {
            opacity = opaque;
        }
        if( !fadeIn && (atTime <= opaque) ) {
            opacity = opaque;
        }
        if( !fadeOut && (atTime >= (durationMS-opaque)) ) {
            opacity = opaque;
        }

        // Opacity 0 skips all overlay drawing. With a loop start it applies from durationMS-1
        // onward; otherwise it applies only when fading out and atTime reaches durationMS.
        if( loopStartMS>0 ) {
            if( atTime>=(durationMS-1) ) {
                opacity = 0;
            }
        }
        else {
            if( fadeOut && (atTime>=durationMS) ) {
                opacity = 0;
            }
        }

        Graphics2D g2d = (Graphics2D) bi.getGraphics();

        // Partial opacity becomes a SRC_OVER alpha on the frame graphics, so every overlay drawn
        // fades together.
        if( opacity>0 && opacity<opaque ) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ((float) opacity)/((float) opaque)));
        }

        if( opacity!=0 ) {
            PixelSlice mask = null;
            for( Iterator it = overlays.iterator(); it.hasNext(); ) {
                Overlay overlay = (Overlay) it.next();

                // applyAnimation runs for every overlay, hidden or not, before the hidden check,
                // and gives the rectangle drawn at this time.
                Rectangle rect = overlay.applyAnimation(atTime, true);
                if( overlay.isHidden() ) {
                    continue;
                }

                // The first dim overlay darkens the whole frame with black at dimOpacity, scaled
                // by the fade (0.6 at opacity 250 gives 0.3), and keeps the crop region's mask.
                // The old composite is restored so that later drawing uses the fade alpha again.
                if( (mask==null) && overlay.isDimOver ) {
                    mask = cropRegion.getMask();

                    Composite oldComposite = g2d.getComposite();
                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (opacity<opaque) ? (dimOpacity*((float) opacity)/((float)opaque)) : dimOpacity));
                    g2d.setColor(Color.BLACK);
                    g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
                    g2d.setComposite(oldComposite);
                }
                else
                if( mask==null ) {
                    if( !overlay.isBlur ) {
                        Rectangle r = boundsFor(overlay, rect);
                        cropRegion.setRegion(r);
                    }
                    cropRegion.setRegion(rect);
                }

                // Image overlays draw the shadow image at the rectangle's origin, then the zoomed
                // image over it, and skip the remaining branches.
                if( !overlay.isDimOver && !overlay.isBlur ) {
                    BufferedImage shadowImg = overlay.getShadowImage(1f, blurRadius);
                    ModSelectedOverlayImg.drawOverlayImage(g2d,
                        shadowImg, rect.x, rect.y, blurRadius);
                    g2d.drawImage(overlay.getZoomedImage(), rect.x, rect.y, null);
                    continue;
                }

                // The blur rectangle is clipped to the frame, so x -10 with width 50 becomes x 0
                // with width 40. That part of the frame is blurred through stackBlurInto and drawn
                // back in place; an empty clip is only logged.
                if( overlay.isBlur ) {
                    
                    final int padding = 8;
                    
                    int goodRectX = Math.max(0, rect.x);
                    int goodRectY = Math.max(0, rect.y);
                    int goodRectWidth = rect.width - (goodRectX - rect.x);
                    
                    if ((goodRectX + goodRectWidth) > bi.getWidth())
                    {
                        goodRectWidth = bi.getWidth() - goodRectX;
                    }

                    int goodRectHeight = rect.height - (goodRectY - rect.y);
                    
                    if ((goodRectY + goodRectHeight) > bi.getHeight())
                    {
                        goodRectHeight = bi.getHeight() - goodRectY;
                     }

                    if ((goodRectWidth > 0) &&
                        (goodRectHeight > 0))
                     {
                        BufferedImage bi2 = ImageUtils.stackBlurInto(
                            bi.getSubimage(goodRectX, goodRectY, goodRectWidth, goodRectHeight), null, padding);

                        g2d.drawImage(bi2, goodRectX, goodRectY, null);
                    } else
                    {
                        Logger3.warn("Ignoring blur since it's dimensions don't look right: " + (new Dimension(goodRectWidth, goodRectHeight)));
                    }
                } else 
                {
                    // The dim shape buffer is cleared, then a white rounded rectangle (arc 5, also
                    // used for a null dimType) or an oval is painted with Src. SrcAtop then limits
                    // further drawing to that shape.
                    BufferedImage bi2 = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2d2 = bi2.createGraphics();
                    g2d2.setComposite(AlphaComposite.Clear);
                    g2d2.fillRect(0, 0, rect.width, rect.height);

                    g2d2.setComposite(AlphaComposite.Src);
                    g2d2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g2d2.setColor(Color.WHITE);
                    if( overlay.dimType==null || (overlay.dimType==Overlay.DimType.RoundedRect) ) {
                        g2d2.fillRoundRect(0, 0, rect.width, rect.height, 5, 5);
                    }
                    else {
                        g2d2.fillOval(0, 0, rect.width, rect.height);
                    }
                    g2d2.setComposite(AlphaComposite.SrcAtop);
                    if( overlay.dimType==null || (overlay.dimType==Overlay.DimType.RoundedRect) ) {
                        // The rectangle is clipped to the frame, and the matching pixels are cut
                        // from the mask buffer using the frame width as the row length. They are
                        // offset by the clipped amount so they stay aligned when the buffer is
                        // drawn at rect.x, rect.y. Any exception disposes the buffer graphics and
                        // skips this overlay.
                        try {
                            int x = rect.x;
                            int y = rect.y;
                            int w = rect.width;
                            int h = rect.height;
                            
                            if( x<0 ) {
                                w += x;
                                x = 0;
                            }
                            
                            if( y<0 ) {
                                h += y;
                                y = 0;
                            }
                            
                            if( (w+x)>bi.getWidth() ) {
                                w = bi.getWidth()-x;
                            }
                            
                            if( (h+y)>bi.getHeight() ) {
                                h = bi.getHeight()-y;
                            }

                            if( (w>0) && (h>0) ) {
                                BufferedImage bi3 = ImageUtils.cropFromBuffer(mask.getBuffer().getBuffer(), bi.getWidth(), x, y, w, h);

                                g2d2.drawImage(bi3, x-rect.x, y-rect.y, null);
                                g2d.drawImage(bi2, rect.x, rect.y, null);
                            }
                            else {
                                Logger3.warn("Ignoring dim since it's rectangle don't look right: "+rect+" (used: "+new Rectangle(x, y, w, h)+")");
                            }
                        }
                        catch( Exception e ) {
                            g2d2.dispose();
                            continue;
                        }
                    }
                    else {
                        // Oval placement example: rect x -20 with width 100 gives spaceLeft 20, w
                        // 80, x 0 and center 30. newX is max(0, 30-40) = 0, so the buffer is drawn
                        // at 0-20 = -20, back on rect.x.
                        Point center = new Point(rect.x + rect.width/2, rect.y + rect.height/2);

                        int offX = 0;
                        int offY = 0;
                        int w = rect.width;
                        int h = rect.height;
                        int x = center.x - w/2;
                        int y = center.y - h/2;
                        int spaceLeft = 0;
                        int spaceTop = 0;
                        // negative amounts cut off at the right and bottom edges
                        int clipRight = 0;
                        int clipBottom = 0;
                        if( x<0 ) {
                            spaceLeft = -x;
                            w += x;
                            x = 0;
                        }
                        if( y<0 ) {
                            spaceTop = -y;
                            h += y;
                            y = 0;
                        }
                        
                        if( x+w>bi.getWidth() ) {
                            clipRight = bi.getWidth()-x-w;
                            w = bi.getWidth()-x;
                        }
                        
                        if( y+h>bi.getHeight() ) {
                            clipBottom = bi.getHeight()-y-h;
                            h = bi.getHeight()-y;
                        }
                        
                        if( w>0 && h>0 && x>=0 && y>=0 ) {
                            BufferedImage bi3 = ImageUtils.cropFromBuffer(mask.getBuffer().getBuffer(), bi.getWidth(), x, y, w, h);
                            g2d2.drawImage(bi3, spaceLeft, spaceTop, null);
                            
                            int newX = Math.max(0, center.x-(w+clipRight)/2);
                            int newY = Math.max(0, center.y-(h+clipBottom)/2);
                            g2d.drawImage(bi2, newX-offX-spaceLeft+clipRight, newY-offY-spaceTop+clipBottom, null);
                        }
                    }
                    g2d2.dispose();
                }
            }

        }
        g2d.dispose();

        // Once finished, further renders no longer change currentTime.
        if( currentTime==-1 ) {
            return;
        }

        if( atTime<durationMS ) {
            // When the rendered time reaches the scheduled one, the shared iterator skips every
            // mark starting at or before atTime: marks at 0, 1500 and 3000 with atTime 1000 give
            // 1500. Running out of marks with a non-negative atTime leaves -1.
            if( atTime>=currentTime ) {
                // advance to the first mark starting after atTime
                long next = 0;
                while( markIterator.hasNext() ) {
                    MarkPositions.Mark mark = (MarkPositions.Mark) markIterator.next();
                    next = mark.startMS;

                    if( next>atTime ) {
                        break;
                    }
                }
                currentTime = (next>atTime) ? next : -1;
            }

            // Scheduled times past the end are pulled back to durationMS, and a render at or after
            // durationMS ends the schedule.
            if( currentTime>durationMS ) {
                currentTime = durationMS;
            }
        }
        else {
            currentTime = -1;
        }
    }

    /**
     * Returns an empty rectangle for a negative radius. Otherwise it shifts the overlay's
     * rectangle up and left by twice the radius and sizes it with ImageUtils.paddedSize of the
     * zoomed image.
     */
    private Rectangle boundsFor(Overlay overlay, Rectangle rect) {
        int d = this.blurRadius;
        
        if (d < 0)
        {
            return new Rectangle();
        }
        
        Dimension dim = ImageUtils.paddedSize(overlay.getZoomedImage().getWidth(), overlay.getZoomedImage().getHeight(), d);
        return new Rectangle(rect.x - d*2, rect.y - d*2, dim.width, dim.height);
    }
    
	@Override
	public void release()
	{
		// Nothing to release
	}
}
