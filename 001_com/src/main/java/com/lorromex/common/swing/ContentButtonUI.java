/*
 * Paints the content button as a round magnifier: the dropper's captured image, scaled by the zoom
 * factor, fills an ellipse, and two nested squares outline the centre pixel. Nothing is drawn
 * while there is no image or the zoom is 1 or less. BasicButtonUI's own painting is not called.
 */
package com.lorromex.common.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

class ContentButtonUI extends BasicButtonUI {
    ContentButtonUI (JEyeDropper.ContentButton button, JEyeDropper dropper) {
                this.button = button; 
                this.dropper = dropper;
            }

    @Override
    public void paint (Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g; 

        int magnifierSize = button.dropper.getZoom();
        
        if (button.bi != null && magnifierSize > 1) {
            g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint (RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            // The anchor rectangle centres the image's middle pixel on the button. For example, a
            // 100x100 button, a 21x21 image and zoom 4 give x = 50 - 40 - 2 = 8 and width 84, so
            // pixel 10 covers 48 to 52.
            g2.setPaint (new TexturePaint (button.bi, new Rectangle (
                    button.getWidth () / 2 - button.bi.getWidth () / 2 * magnifierSize - magnifierSize / 2, 
                    button.getHeight () / 2 - button.bi.getHeight () / 2 * magnifierSize - magnifierSize / 2,
                    button.bi.getWidth () * magnifierSize, 
                    button.bi.getHeight () * magnifierSize)));
            
            Ellipse2D.Float ellipse = new Ellipse2D.Float (
                    1, 1, button.getWidth () - 3, button.getHeight () - 3);
            g2.fill (ellipse);
            g2.setColor (Color.gray);
            g2.setStroke (new BasicStroke (1F));
            g2.draw (ellipse);

            // Normalized strokes keep the square outlines on whole pixels, so they frame the
            // centre pixel sharply.
            g2.setRenderingHint (RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            g2.setColor (Color.white);
            g2.drawRect (
                    button.getWidth () / 2 - 1 - magnifierSize / 2, 
                    button.getHeight () / 2 - 1 - magnifierSize / 2, 
                    1 + magnifierSize, 
                    1 + magnifierSize);
            g2.setColor (Color.black);
            g2.drawRect (
                    button.getWidth () / 2 - 2 - magnifierSize / 2, 
                    button.getHeight () / 2 - 2 - magnifierSize / 2, 
                    3 + magnifierSize, 
                    3 + magnifierSize);
        }
    }
    final JEyeDropper.ContentButton button;
    final JEyeDropper dropper;
}
