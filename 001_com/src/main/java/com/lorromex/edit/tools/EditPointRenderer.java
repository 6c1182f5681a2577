/*
 * Paints the edit point markers for the selected overlay's selection on a timeline. getImage draws
 * the start marker with a ramp for the transition start, getThumbnail draws the mirrored end
 * marker, and getPreview draws a handle-row strip that, for mouse overlays, darkens the columns
 * covered by the context's spans. configure must run first, since it sets the height, scale and
 * handle rows the images use. getWidth and getSegmentBounds read the images cached by getImage and
 * getThumbnail, so those must have been built first when the matching transition is non-zero.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.SpanHolder;
import com.lorromex.edit.FrameRenderSource;
import com.lorromex.edit.overlay.Overlay;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * Draws the edit point handles and the span strip for the selected overlay.
 */
class EditPointRenderer implements FrameRenderSource {
    private Composite composite;
    private BufferedImage leftImage;
    private BufferedImage rightImage;
    /**
     * Triangle y values: one corner on the handle's top row and two on its bottom row.
     */
    private int[] yPoints;
    private int handleSize;
    private int yOffset;
    private int height;
    private float scale;
    /**
     * Diameter of the edit point circle and the least image width; minWidth / 2 is 5 with integer
     * division, the x of the marker line.
     */
    private int minWidth;
    
    /**
     * Holds the width passed to configure; getPreview draws one column per unit of it.
     */
    private int frameCount;
    private long startTime;
    
    final OverlayBase overlayBase;
    
    EditPointRenderer(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
        composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);
        minWidth = 11;
    }
    
    @Override
    public void configure(int startFrame, int endFrame, int width, int height, float scale, long startTime, boolean useRulerForWaveform, boolean loop) {
        if (overlayBase.selection == null) {
            return;
        }
        
        this.height = height;
        this.scale = scale;
        handleSize = 16;
        // Example: height 100 gives yOffset 83, so the handle band spans rows 83 to 99.
        yOffset = this.height - handleSize - 1;
        yPoints = new int[] { yOffset, yOffset + handleSize, yOffset + handleSize };
        
        this.frameCount = width;
        this.startTime = startTime;
    }
    
    @Override
    public Image getImage() {
        if (overlayBase.selection == null) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
        
        long transStart = overlayBase.selection.getTransitionStart(overlayBase.selectedOverlay);
        // The image reaches from the marker line across the transition. Example: transStart 200 at
        // scale 0.1 gives 20 + 5 = 25 pixels; transStart 0 gives the 11-pixel minimum.
        int width = Math.max(minWidth, (int) (transStart * scale) + minWidth / 2);
        BufferedImage leftImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gl = leftImage.createGraphics();
        gl.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gl.setColor(new Color(0x69b0ff));
        int[] xPoints;
        
        // Only include the handle if transition appears after zero.
        if (transStart != 0) {
            // A ramp with its low point at the marker (x 5, bottom row) and its high point at the
            // top-right corner; the line traces the slope.
            xPoints = new int[] { leftImage.getWidth(), minWidth / 2, leftImage.getWidth() };
            gl.fillPolygon(xPoints, yPoints, 3);
            gl.drawLine(xPoints[0] - 1, yPoints[0], xPoints[1], yPoints[1]);
        }
        
        // Overlay types that hide edit points get only the ramp.
        if (overlayBase.overlayContainer.getSelectedOverlay() != null && !overlayBase.overlayContainer.getSelectedOverlay().getType().hidesEditPoints()) {
            // draw edit point
            gl.drawLine(minWidth / 2, 0, minWidth / 2, yOffset + handleSize);
            gl.fillOval(0, 0, minWidth, minWidth);
        }
        gl.dispose();
        
        this.leftImage = leftImage;
        
        return leftImage;
    }
    
    @Override
    public Image getThumbnail() {
        if (overlayBase.selection == null) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
        
        long transEnd = overlayBase.selection.getTransitionEnd(overlayBase.selectedOverlay);
        int width = Math.max(minWidth, (int) (transEnd * scale) + minWidth / 2);
        BufferedImage rightImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gr = rightImage.createGraphics();
        gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gr.setColor(new Color(0x69b0ff));
        int[] xPoints;
        if (transEnd != 0) {
            // Mirror of the start ramp: high at x 0 and low at the marker line, which sits 6
            // pixels in from the right edge.
            xPoints = new int[] { 0, rightImage.getWidth() - minWidth / 2 - 1, 0 };
            gr.fillPolygon(xPoints, yPoints, 3);
            gr.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
        }
        
        if (overlayBase.overlayContainer.getSelectedOverlay() != null && !overlayBase.overlayContainer.getSelectedOverlay().getType().hidesEditPoints()) {
            gr.drawLine(rightImage.getWidth() - minWidth / 2 - 1, 0, rightImage.getWidth() - minWidth / 2 - 1, yOffset + handleSize);
            gr.fillOval(rightImage.getWidth() - minWidth, 0, minWidth, minWidth);
        }
        gr.dispose();
        
        this.rightImage = rightImage;
        
        return rightImage;
    }
    
    @Override
    public Image getPreview() {
        if (overlayBase.selection == null) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
        
        // A single translucent column over the handle band, the pattern repeated across the strip.
        BufferedImage img = new BufferedImage(1, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gl = img.createGraphics();
        gl.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gl.setColor(new Color(0x69b0ff));
        
        gl.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        gl.fillRect(0, yOffset, 1, handleSize);
        gl.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        gl.dispose();
        
        Overlay overlay = overlayBase.selectedOverlay;
        if ((overlay == null ? null : overlay.getType()) == Overlay.Type.mouse && overlayBase.editContext.getOverlays() != null) {
            Iterator<SpanHolder> spans = overlayBase.editContext.getOverlays().iterator();
            if (spans.hasNext()) {
                BufferedImage otherImg = img;
                BufferedImage spanImg = new BufferedImage(1, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D gs = spanImg.createGraphics();
                gs.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                gs.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
                gs.setColor(new Color(0x222222));
                gs.fillRect(0, yOffset, 1, handleSize + 1);
                gs.dispose();
                
                // Each column maps to time frame / scale + startTime; with scale 0.1 and startTime
                // 0, column 30 is time 300. The spans are walked once, in iteration order.
                BufferedImage stripImg = new BufferedImage(frameCount, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D gr = stripImg.createGraphics();
                
                SpanHolder segment = spans.next();
                for (int frame = 0; frame < frameCount; ++frame) {
                    long time = (long) (frame / scale) + startTime;
                    // Columns inside the current span get the dark band. The first column past a
                    // span's end stays blank while the next span is taken. Columns before a span,
                    // or after the last one, get the blue column.
                    if (segment != null && time >= segment.getStart()) {
                        if (segment.contains(time)) {
                            gr.drawImage(spanImg, frame, 0, null);
                        } else {
                            segment = spans.hasNext() ? spans.next() : null;
                        }
                    } else {
                        gr.drawImage(otherImg, frame, 0, null);
                    }
                }
                gr.dispose();
                
                return stripImg;
            }
        }
        
        return img;
    }
    
    @Override
    public int getWidth() {
        // Returns a negative x offset from the frame: -5 centres the 11-pixel start marker on it;
        // otherwise the whole start image ends at the frame.
        if (overlayBase.selection.getTransitionStart(overlayBase.selectedOverlay) == 0) {
            // No image to show for start; fill in with gap space.
            return -minWidth / 2;
        } else {
            return -leftImage.getWidth();
        }
    }
    
    @Override
    public int getHeight() {
        // Returns -5 when there is no end transition, otherwise 0.
        return overlayBase.selection.getTransitionEnd(overlayBase.selectedOverlay) == 0 ? -minWidth / 2 : 0;
    }
    
    @Override
    public Rectangle getBounds(int frame) {
        // The box is 11 wide and starts at frame + getWidth(). Its y is height - yOffset -
        // handleSize, which is always 1, and its height is height - 1, for example 99 for height
        // 100.
        if (overlayBase.selection == null) {
            return new Rectangle();
        }
        
        // Region should just include the handle.
        return new Rectangle(frame + getWidth(), height - yOffset - handleSize, minWidth, yOffset + handleSize);
    }
    
    @Override
    public Rectangle getSegmentBounds(int frame) {
        if (overlayBase.selection == null) {
            return new Rectangle();
        }
        
        // With an end transition, the 11-pixel box ends at the cached end image's right edge,
        // where its circle is drawn; otherwise it is centred on the frame at -5.
        int X;
        // Only include the handle if transition is before segment end.
        if (overlayBase.selection.getTransitionEnd(overlayBase.selectedOverlay) != 0) {
            X = frame + (rightImage.getWidth() - minWidth);
        } else {
            X = frame + -minWidth / 2;
        }
        // Region should just include the handle.
        return new Rectangle(X, height - yOffset - handleSize, minWidth, yOffset + handleSize);
    }
    
    /**
     * Both flags are always false.
     */
    @Override
    public boolean isSeeking() {
        return false;
    }
    
    @Override
    public boolean isReady() {
        return false;
    }
}
