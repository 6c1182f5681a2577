/*
 * Turns an overlay's mouse settings into the cursor highlight and click-halo images used by the
 * inherited CursorRenderer. apply builds fresh settings snapshots, and each setter compares its
 * snapshot with the previous one, replacing images only when the settings changed. The first call
 * always builds them because the fields start null. Halo images come from haloImages, which calls
 * createHighlightImage once per ring size.
 */
package com.lorromex.edit.a.highlight;

import com.lorromex.CursorRenderer;
import com.lorromex.common.ImageUtils;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.value.MouseHighlightTypeValue;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

public class MouseEffectRenderer extends CursorRenderer
{
    /**
     * Last applied snapshots, null until apply first runs.
     */
    HighlightState highlight = null;
    ClickHighlightState leftClick = null;
    ClickHighlightState rightClick = null;
    
    public void apply(BaseOverlay overlay)
    {
        setHighlight(new HighlightState(overlay));
        setLeftClick(ClickHighlightState.fromLeftClick(overlay));
        setRightClick(ClickHighlightState.fromRightClick(overlay));
        
        // Runs after both setters, so leftClick and rightClick are non-null here.
        boolean isClick = leftClick.isShown() || rightClick.isShown();
        setClickVisible(isClick);
    }
    
    private void setHighlight(HighlightState newHighlight)
    {
        if(highlight != null && highlight.equals(newHighlight))
            return;
        
        highlight = newHighlight;
        
        // A highlight image is built only for the halo mode, while visibility below is set for any
        // mode other than none.
        if(highlight.show == MouseHighlightTypeValue.halo)
            setHighlightImage(createHighlightImage(highlight.thickness, highlight.size, highlight.color, true, 1.0f));
        
        setHighlightVisible(highlight.isShown());
    }
    
    private void setLeftClick(ClickHighlightState newClick)
    {
        if(leftClick != null && leftClick.equals(newClick))
            return;
        
        leftClick = newClick;
        
        if(leftClick.isShown())
            setLeftClickImages(haloImages(leftClick.color));
        else
            setLeftClickImages(blankImages());
    }

    private void setRightClick(ClickHighlightState newClick)
    {
        if(rightClick != null && rightClick.equals(newClick))
            return;
        
        rightClick = newClick;
        
        if(rightClick.isShown())
            setRightClickImages(haloImages(rightClick.color));
        else
            setRightClickImages(blankImages());
    }

    private BufferedImage[] blankImages()
    {
        BufferedImage blankImg = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
        // Five slots match the frame count of haloImages, all pointing to one transparent 5x5
        // image so a hidden click draws nothing.
        BufferedImage[] images = new BufferedImage[5];
        Arrays.fill(images, blankImg);
        return images;
    }
    /**
     * Generate the images that form the halo that appears when the user clicks.
     */
    private BufferedImage[] haloImages(Color clickColor)
    {
        int minSize = 25;
        int maxSize = 50;
        int count = 5;
        BufferedImage[] images = new BufferedImage[count];
        int index = 0;
        float opacity = 0.7f;
        
        // Make ring.
        for(int size = minSize; size < maxSize; size += (maxSize - minSize)/count) {
            BufferedImage renderedImg = createHighlightImage(3, size, clickColor, true, opacity);
            images[index++] = renderedImg;
            
            // Each larger ring fades: opacities run 0.7, 0.5, about 0.3, then hold at the 0.1
            // floor.
            opacity = Math.max(opacity - 0.2f, 0.1f);
        }
        
        return images;
    }
    
    /**
     * Creates a mouse highlight ring image, optionally with a glow.
     */
    private BufferedImage createHighlightImage(final int highlightThickness, final int highlightSize, final Color highlightColor, final boolean glow, final float opacity)
    {
        // Create an gfx for highlight ring.
        int ringSize = highlightSize;
        BufferedImage image = new BufferedImage(ringSize, ringSize, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gfx = image.createGraphics();
        gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Make ring.
        // ellipse created with (x, y, width, height) and drawImage places upper corner at (0, 0)
        Ellipse2D.Double ellipse = new Ellipse2D.Double(
                highlightThickness, // upper left corner x+
                highlightThickness, // upper left corner y+
                image.getWidth()-2*highlightThickness, image.getHeight()-2*highlightThickness); 
        // The stroke is centered on an ellipse inset by the thickness, so it stays inside the
        // image; for thickness 3 and size 25 the ellipse spans 3 to 22.
        gfx.setPaint(highlightColor);
        gfx.setStroke(new BasicStroke(highlightThickness));
        gfx.draw(ellipse);
        
        // glow
        if(glow)
        {
            final int glowWidth = 3;
            BufferedImage glowImage = ImageUtils.createGlowImage((Image) image, glowWidth);
            
            // The result takes the glow image's dimensions; the glow is drawn at 10% alpha offset
            // by 1 pixel (3/2 in integer math), and the ring goes on top at the requested opacity,
            // offset by 6.
            BufferedImage both = new BufferedImage(glowImage.getWidth(), glowImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
            gfx = both.createGraphics();
            gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
            gfx.drawImage(glowImage, glowWidth/2, glowWidth/2, null);
            gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
            gfx.drawImage(image, glowWidth*2, glowWidth*2, null);
            
            image = both;
        }
        
        return image;
    }
}
