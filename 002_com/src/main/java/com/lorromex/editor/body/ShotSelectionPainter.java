/*
 * Paints the screen shot canvas with its selection. It draws the optional background image, a
 * dimming layer over the scaled image area, a yellow border, an undimmed copy of the selected area
 * and a size label. All state is read from the ShotCanvas. Nothing is drawn without an image, and
 * without a selection only the background is drawn.
 */
package com.lorromex.editor.body;

import com.lorromex.FramePainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

class ShotSelectionPainter implements FramePainter  {
    public void accept(BufferedImage target, boolean drawBackground) {
        if (null == this.canvas.m_image) return;
        Graphics2D g = target.createGraphics();
        if (drawBackground) g.drawImage(this.canvas.m_image, 0, 0, null);
        if (null == this.canvas.body.selection) { g.dispose(); return; }
        
        final Composite orig = g.getComposite();
        
        // Dim the image
        g.setClip(this.canvas.m_scaleX, this.canvas.m_scaleY, (int) (this.canvas.m_origSize.width * this.canvas.m_scale),
                (int) (this.canvas.m_origSize.height * this.canvas.m_scale));
        // The clip set above keeps the full-canvas fill inside the scaled image rectangle, so the
        // canvas outside the image is not dimmed.
        g.setComposite(this.canvas.selectedDim);
        g.setColor(java.awt.Color.BLACK);
        g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        g.setComposite(orig);
        
        // Show selection border
        Rectangle b = this.canvas.selectionBounds();
        Color strokeColor = Color.decode("#ebe300");
        g.setColor(strokeColor);
        g.setStroke(new BasicStroke(2.0f));
        // The border starts one pixel outside the selection bounds and spans the width and height
        // plus 3.
        g.drawRect(b.x - 1, b.y - 1, b.width + 3, b.height + 3);
        
        // Redraw selected area
        if (b.getSize().width > 0 && b.getSize().height > 0)
            g.drawImage(this.canvas.m_image.getSubimage(b.x, b.y, b.width + 1, b.height + 1), b.x, b.y, null);
        
        // Draw selection info at bottom of selection
        if (b.getSize().width >= 0 && b.getSize().height >= 0)
        {
        	// This condition also holds for a selection of zero size, so the label appears even
        	// when no area was redrawn.
        	g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);	
            Font font = new Font("Arial", Font.BOLD, 16);
            g.setFont(font);
            
            // The label shows the selection size stored on the body, not the scaled bounds b, for
            // example 320 x 200.
            String dimensionsText = this.canvas.body.selection.width + " x " + this.canvas.body.selection.height;
            
            FontMetrics fm = g.getFontMetrics();
            int stringWidth = fm.stringWidth(dimensionsText);
            
            // The label's right edge lines up with the selection's right edge, and its baseline
            // sits 20 pixels below the bottom edge.
            int newX = b.x + b.width - stringWidth;
            int newY = b.y+b.height + 20;
            
            g.setColor(Color.BLACK);
            // A black copy offset by one pixel is drawn first as a shadow under the yellow text.
            g.drawString(dimensionsText, newX + 1, newY + 1);
            g.setColor(strokeColor);
            g.drawString(dimensionsText, newX, newY);
        }
        g.dispose();
    }
    
    ShotSelectionPainter(ShotCanvas canvas) { this.canvas = canvas; }
    
    final ShotCanvas canvas;
}
