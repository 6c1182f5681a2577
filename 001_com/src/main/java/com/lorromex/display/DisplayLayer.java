/*
 * Paints a layer built from an optional fill color and up to seven images: center, left, right,
 * bottom, two corner pieces drawn along the bottom edge, and a top image. The shorter paint
 * overloads pass through to the full one. It picks one of four paths: a full ellipse, a pill
 * shape, a rounded rectangle, or the image path, which draws left, right and center, then the
 * bottom row, then the top image. paintVertical and paintVerticalSimple lay the parts out top to
 * bottom instead. getInsets merges per-part insets from ImageUtils, and withInsets crops the side
 * and center images into a new layer.
 */
package com.lorromex.display;

import com.lorromex.common.ImageUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class DisplayLayer extends NinePatchBorder
    {
    
    /**
     * Image parts; any of them may be null, and paint skips each missing one.
     */
    private BufferedImage center;
    private BufferedImage left;
    private BufferedImage right;
    private BufferedImage bottom;
    private BufferedImage topLeft;
    private BufferedImage topRight;
    
    private BufferedImage top;
    
    private Color color;
    
    /**
     * Opacity for the rectangle and image paths; a value of 1 draws without touching the
     * composite.
     */
    private float alpha;
    
    /**
     * Corner arc; any non-zero value makes paint draw a single rounded fill and no images.
     */
    private int arc;
    
    /**
     * paint tests circular before semicircular, so circular wins when both are set.
     */
    private boolean semicircular;
    private boolean circular;
    
    private boolean stretch;
    
    private String name;
    
    
    /**
     * Returns null when there is neither a color nor a center image, so callers must check the
     * result; every other combination builds a layer.
     */
    public static DisplayLayer create(String name, Color color, BufferedImage center, BufferedImage left,
            BufferedImage right, BufferedImage bottom, BufferedImage topLeft, BufferedImage topRight, BufferedImage top,
            float alpha, int arc, boolean stretch, boolean semicircular, boolean circular) {

        if (color == null && center == null) {
            return null;
        }
        
        return new DisplayLayer(name, color, center, left, right, bottom, topLeft, topRight, top, alpha, arc, stretch, 
                semicircular, circular);
    }

    /**
     * 
     * @param color the color of the layer
     */
    public static DisplayLayer ofColor(Color color) {
        
        // With arc 0 and no images, paint takes the color-fill path and draws only a rectangle.
        return new DisplayLayer(null, color, null, null, null, null, null, null, null, 1f, 0, false, false, false);
    }
    
    protected DisplayLayer(String name, Color color, BufferedImage center, BufferedImage left, BufferedImage right,
            BufferedImage bottom, BufferedImage topLeft, BufferedImage topRight, BufferedImage top,
            float alpha, int arc, boolean stretch, boolean semicircular, boolean circular) {
        // The parent receives the color and images too, and this class also keeps the same
        // references in its own fields, which its getters and paint read.
        super(color, center, left, right, bottom, topLeft, topRight, top);
        this.name = name;
        
        this.color = color;
        
        this.center = center;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.top = top;
        
        this.alpha = alpha;
        
        this.arc = arc;
        
        this.semicircular = semicircular;
        this.circular = circular;
        
        this.stretch = stretch;
    }
    
    						
    public BufferedImage getCenter()
    	{
    	return center;
    	}
    public BufferedImage getLeft()
    	{
    	return left;
    	}
    public BufferedImage getRight()
    	{
    	return right;
    	}
    
    // The same images under the names the key and timeline painters use.

    public BufferedImage getLeftImage() {
        return getLeft();
    }

    public BufferedImage getRightImage() {
        return getRight();
    }

    public BufferedImage getMiddleImage() {
        return getCenter();
    }

    public BufferedImage getBottom() {
        return bottom;
    }
    
    public BufferedImage getTopLeft() {
        return topLeft;
    }
    
    public BufferedImage getTopRight() {
        return topRight;
    }
    
    public BufferedImage getTop() {
        return top;
    }

    public Color getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }
    
    public boolean hasCenter() { 
        return center != null;
    }

    /**
     * Reports the center image's size; a layer without a center throws IllegalArgumentException
     * rather than returning an empty dimension.
     */
    public Dimension getSize() {
        if (center == null) {
            throw new IllegalArgumentException("Can't get dimension without image.");
        }
        return new Dimension(center.getWidth(null), center.getHeight(null));
    }

    /**
     * Paint nine-grid image.
     */
    public void paint(Graphics g, int x, int y, int width, int height) {
        paint(g, x, y, width, height, true, true);
    }

    /**
     * Paint part of nine-grid image.
     * 
     * @param leftSide - draw the left side
     * @param rightSide - draw the right side
     */
    public void paint(Graphics g, int x, int y, int width, int height, boolean leftSide, boolean rightSide) {
        paint(g, x, y, width, height, leftSide, rightSide, false);
    }
    
    /**
     * Paint part of nine-grid image.
     * 
     * @param leftSide - draw the left side
     * @param rightSide - draw the right side
     * @param svgLibraryElementSize - paint without clipping
     */
    public void paint(Graphics g, int x, int y, int width, int height, boolean leftSide, boolean rightSide, boolean svgLibraryElementSize) {
        
        // The circle path uses neither x, y, alpha nor the images: it fills an ellipse from 0,0
        // spanning width by height in the layer color, then returns.
        if (circular) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(getColor());
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.fillArc(0, 0, width, height, 0, 360);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            return;
        }

        // Pill shape: half-discs of diameter height at both ends, joined by a rectangle. For width
        // 100 and height 20, the arcs cover 0 to 20 and 80 to 100, and the rectangle runs from 10
        // for 82 pixels, overlapping both arcs.
        if (semicircular) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(getColor());
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.fillArc(0, 0, height, height, 90, 180);
            g.fillArc(width - height, 0, height, height, 90, -180);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g.fillRect(height / 2, 0, width - height + 2, height);
            return;
        }

    
        // Holds the previous composite only when alpha differs from 1, so the restore steps below
        // run only if this method changed it.
        Composite old = null;
        
        if (getAlpha() != 1) {
            old = ((Graphics2D) g).getComposite();
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
        }
        
        if (getColor() != null) {
            g.setColor(getColor());
            // Here width is the right edge, not a span, so the fill covers x to width. A rounded
            // layer skips this plain fill and is drawn by fillRoundRect below.
            if (arc == 0) {
                g.fillRect(x, y, width - x, height);
            }
        }

        // A rounded layer draws only the rounded fill, in the graphics' current color (the layer
        // color when one is set), and returns before any image is drawn. The composite must be
        // restored here because the end of the method is never reached on this path.
        if (arc != 0) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.fillRoundRect(x, y, width - x, height, arc, arc);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            if (old != null) {
                ((Graphics2D) g).setComposite(old);
            }
            return;
        }

        // x2 and width2 keep the original left and right edges for the bottom row. xRight keeps
        // the left image width for placing the top image. height2 leaves out the bottom image's
        // height, so the sides and center are clipped above the bottom row.
        int x2 = x;
        int width2 = width;
        int xRight = 0;
        
        int height2 = height;
            
        if (getBottom() != null) {
            height2 -= getBottom().getHeight(null);
        }

        // paint the left side in the top set.
        if (getLeft() != null && leftSide) {
            BufferedImage left = getLeft();
            
            // Set the clip so that we don't draw outside of appropriate painting area
            if (!svgLibraryElementSize) g.setClip(x, y, left.getWidth(), height2);
            g.drawImage(left, x, y, null);
            // Images shorter than the area are extended by repeating their last rows. For a
            // 40-pixel-tall image with y 0 and height 100, the last 10 rows are drawn at 40, 50
            // and so on up to 90, and the clip cuts them off at height2.
            if (height - y > left.getHeight()) {
                // extend downward by repeating the bottom slice.
                int bottomSize = Math.min(10, left.getHeight());
                BufferedImage bottomSlice = left.getSubimage(0, left.getHeight() - bottomSize, left.getWidth(), bottomSize);
                    for (int y3 = left.getHeight() + y; y3 < height + y; y3 += bottomSize) {
                        g.drawImage(bottomSlice, x, y3, null);
                    }
            }
            // Moves the center's left edge past the left image and remembers that width in xRight.
            x += (xRight = left.getWidth(null));
        }

        // paint the right side in the top set.
        if (getRight() != null && rightSide) {
            BufferedImage right = getRight();
            
            // Set the clip so that we don't draw outside of appropriate painting area
            if (!svgLibraryElementSize) g.setClip(width - right.getWidth(), y, right.getWidth(), height2);
            g.drawImage(right, width - right.getWidth(), y, null);
            
            if (height - y > right.getHeight()) {
                // extend downward by repeating the bottom slice.
                int bottomSize = Math.min(10, right.getHeight());
                BufferedImage bottomSlice = right.getSubimage(0, right.getHeight() - bottomSize, right.getWidth(), bottomSize);
                for (int y3 = right.getHeight() + y; y3 < height + y; y3 += bottomSize) {
                    g.drawImage(bottomSlice, width - right.getWidth(), y3, null);
                }
            }
            // Shrinks the right edge so the center stops where the right image starts.
            width -= right.getWidth(null);
        }

        // paint the center in the top set.
        if (getCenter() != null) {
            BufferedImage center = getCenter();
            // Set the clip so that we don't draw outside of appropriate painting area
            

            if(!svgLibraryElementSize) g.setClip(x, y, width - x, height2);
            
            // A stretched center is scaled to the full width at its own height, then extended
            // downward with its last rows tiled across.
            if (stretch) {
                g.drawImage(center, x, y, width - x, getCenter().getHeight(), null);

            if (height - y > center.getHeight()) {
                int bottomSize = Math.min(10, center.getHeight());
                BufferedImage bottomSlice = center.getSubimage(0, center.getHeight() - bottomSize, center.getWidth(), bottomSize);
                for (int x3 = x; x3 < width; x3 += bottomSlice.getWidth(null)) {
                    for (int y3 = center.getHeight() + y; y3 < height + y; y3 += bottomSize) {
                        g.drawImage(bottomSlice, x3, y3, null);
                    }
                }
            }
            } else {
                // A center wider than 1024 pixels is scaled once to fill the area down to the
                // bottom row. A narrower one is tiled left to right from x and then extended
                // downward.
                if (center.getWidth() > 1024) {
                    g.drawImage(center, x, y, width - x, height2, null);
                } else {
                    for (int x3 = x; x3 < width; x3 += center.getWidth(null)) {
                        g.drawImage(center, x3, y, null);
                    }
    
                    if (height - y > center.getHeight()) {
                        // extend downward by repeating the bottom slice.
                        int bottomSize = Math.min(10, center.getHeight());
                        BufferedImage bottomSlice = center.getSubimage(0, center.getHeight() - bottomSize, center.getWidth(), bottomSize);
                        for (int x3 = x; x3 < width; x3 += bottomSlice.getWidth(null)) {
                            for (int y3 = center.getHeight() + y; y3 < height + y; y3 += bottomSize) {
                                g.drawImage(bottomSlice, x3, y3, null);
                            }
                        }
                    }
                }
            }
        }

        // Removes the clip before the overlays; otherwise the corner images, which set no clip of
        // their own, would be cut to the center area.
        if (!svgLibraryElementSize) g.setClip(null);

        // paint the top left in the bottom set.
        if (getTopLeft() != null) {
            Image overlay = getTopLeft();
            // Aligned to the bottom at the original left edge; x2 then advances so the bottom
            // strip starts after it.
            g.drawImage(overlay, x2, y + height - overlay.getHeight(null), null);
            x2 += overlay.getWidth(null);
        }

        // paint the top right in the bottom set.
        if (getTopRight() != null) {
            Image overlay = getTopRight();
            // Aligned to the bottom against the original right edge; width2 then shrinks so the
            // bottom strip ends before it.
            g.drawImage(overlay, width2 - overlay.getWidth(null), y + height - overlay.getHeight(null), null);
            width2 -= overlay.getWidth(null);
        }

        // paint the bottom in the bottom set.
        if (getBottom() != null) {
            Image overlay = getBottom();
            
            // Set the clip so that we don't draw outside of appropriate painting area
            if (!svgLibraryElementSize) g.setClip(x2, y + height - overlay.getHeight(null), width2 - x2, overlay.getHeight(null));
            // Tiles the bottom image between the corner pieces; the clip trims the last tile so it
            // stays out of the right corner.
            while (x2 < width2) {
                g.drawImage(overlay, x2, y + height - overlay.getHeight(null), null);
                x2 += overlay.getWidth(null);
            }
        }
        if (!svgLibraryElementSize) g.setClip(null);

        if (getTop() != null) {
            // The top image is placed at the left image's width and at y 0 rather than at y.
            g.drawImage(getTop(), xRight, 0, null);
        }
        if (old != null) {
        	((Graphics2D) g).setComposite(old);
        }
        
    }

    /**
     * Here width and height are spans from x and y. The center is tiled downward from below the
     * top image while tiles still start above the bottom image. No clip is set, so the last tile
     * can reach into the bottom area, and the bottom image, drawn last, covers that overlap.
     */
    public void paintVertical(Graphics g, int x, int y, int width, int height)
        {
        if (getColor() != null)
            {
            g.setColor(getColor());
            g.fillRect(x, y, width, height);
            }
        
        if (getTop() != null)
            g.drawImage(getTop(), x, y, null);
            
		if (getCenter() != null)
	        {
			Image img = getCenter();
		    int y2 = y;
		    int height2 = height;
		    if (getBottom() != null)
		    	height2 -= getBottom().getHeight(null);
		    
		    if (getTop() != null)
		    	y2 += getTop().getHeight(null);
		        
	        while (y2 < y + height2)
	        	{
	        	g.drawImage(img, x, y2, null);
	        	y2 += img.getHeight(null);
	        	}
	        }
		
		if (getBottom() != null)
	    	{
			Image img = getBottom();
	    	g.drawImage(img, x, y + height - img.getHeight(null), null);
	    	}
	    }

    /**
     * The tiling treats height as a bottom coordinate. Each center tile is scaled to at most width
     * wide and to the room left. For y 0, height 25 and a 10-pixel image, tiles land at 0, 10 and
     * 20, and the last one is squeezed to 5 pixels.
     */
    public void paintVerticalSimple(Graphics g, int x, int y, int width, int height)
        {
        if (getColor() != null)
            {
            g.setColor(getColor());
            g.fillRect(x, y, width, height);
            }
        
		if (getCenter() != null)
	        {
            Image img = getCenter();
            int height2 = height - y;
            while (height2 > 0) {
                g.drawImage(img, x, y, Math.min(img.getWidth(null), width), Math.min(img.getHeight(null), height - y), null);
                height2 -= img.getHeight(null);
                y += img.getHeight(null);
            }
	        }
		
	    }

    
    
    /**
     * 
     * @return the corner arc size or 0 for no rounding.
     */
    public int getArc() {
        return arc;
    }

    public boolean isStretch() {
        return stretch;
    }

    public String getName() {
        return name;
    }

    public boolean isSemicircular() {
        return semicircular;
    }

    public boolean isCircular() {
        return circular;
    }
    
    /**
     * Starts from the center's insets and, for each other part, raises only the edges that part
     * lies along, which gives the per-edge maximum. Parts whose result is null are skipped.
     */
    public Insets getInsets() {

        Insets topLeft = ImageUtils.getTransparentInsets(getTopLeft()); 
        Insets topRight = ImageUtils.getTransparentInsets(getTopRight()); 
        Insets bottom = ImageUtils.getTransparentInsets(getBottom()); 
        Insets left = ImageUtils.getTransparentInsets(getLeft()); 
        Insets right = ImageUtils.getTransparentInsets(getRight()); 
        Insets top = ImageUtils.getTransparentInsets(getTop()); 
        Insets center = ImageUtils.getTransparentInsets(getCenter());

        // Insets takes top, left, bottom, right, which matches the order of this copy.
        Insets max = new Insets(center.top, center.left, center.bottom, center.right);
        if (left != null) {
            max.left = Math.max(max.left, left.left);
            max.top = Math.max(max.top, left.top);
            max.bottom = Math.max(max.bottom, left.bottom);
        }
        if (topLeft != null) {
            max.left = Math.max(max.left, topLeft.left);
            max.bottom = Math.max(max.bottom, topLeft.bottom);
        }
        if (right != null) {
            max.right = Math.max(max.right, right.right);
            max.top = Math.max(max.top, right.top);
            max.bottom = Math.max(max.bottom, right.bottom);
        }
        if (topRight != null) {
            max.right = Math.max(max.right, topRight.right);
            max.bottom = Math.max(max.bottom, topRight.bottom);
        }
        if (bottom != null) {
            max.bottom = Math.max(max.bottom, bottom.bottom);
            max.right = Math.max(max.right, bottom.right);
            max.left = Math.max(max.left, bottom.left);
        }
        if (top != null) {
            max.top = Math.max(max.top, top.top);
            max.right = Math.max(max.right, top.right);
            max.left = Math.max(max.left, top.left);
        }
        return max;
    }
    
    
    /**
     * Returns a copy with the left, right and center images cropped, keeping the corner, bottom
     * and top images and all settings. Left loses insets.left columns from its left side and right
     * loses insets.right from its right side. All three lose insets.top and insets.bottom rows.
     * getSubimage shares pixel data with the source and throws RasterFormatException if an inset
     * exceeds the image. Null insets throw NullPointerException.
     */
    public DisplayLayer withInsets(Insets insets) {

        if (insets == null) {
            throw new NullPointerException();
        }
        
        BufferedImage topLeft = getTopLeft();
        BufferedImage topRight = getTopRight();
        BufferedImage bottom = getBottom();
        BufferedImage left = getLeft();
        BufferedImage right = getRight();
        BufferedImage top = getTop();
        BufferedImage center = getCenter();

        
        if (left != null) {
            left = left.getSubimage(insets.left, insets.top, left.getWidth() - insets.left, left.getHeight() - insets.top - insets.bottom);
        }
        if (right != null) {
            right = right.getSubimage(0, insets.top, right.getWidth() - insets.right, right.getHeight() - insets.top - insets.bottom);
        }
        if (center != null) {
            center = center.getSubimage(0, insets.top, center.getWidth(), center.getHeight() - insets.top - insets.bottom);
        }
        
        return new DisplayLayer(getName(), getColor(), center, left, right, bottom, topLeft, topRight, top, 
                getAlpha(), getArc(), isStretch(), isSemicircular(), isCircular());
    }

    @Override
    public String toString() {
        // Uses the runtime class's simple name, so a subclass prints its own, for example
        // GradientBackground[ gradient-0xffff0000-0xff0000ff ].
        return getClass().getSimpleName() + "[ " + name + " ]";
    }

}
