/*
 * Paints a borderless window for its pause overlay owner, clearing the window to full transparency
 * and marking corner pixels at almost zero alpha. It reads and updates state kept in the owner.
 * When not paused, it moves a newly rendered image into the cache, counts the swap in rotation and
 * draws the cached image fully opaque.
 */
package com.lorromex.display;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import javax.swing.JWindow;

class TransparentImageWindow extends JWindow {
    final PauseOverlayWindow owner;

    TransparentImageWindow(PauseOverlayWindow button) {
        super();
        owner = button;
    }
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        // Clearing first leaves every pixel transparent before anything is drawn.
        g2.setComposite(AlphaComposite.Clear);
        g2.fillRect(0, 0, getWidth(), getHeight());
        // Corner lines are drawn with alpha 0.01; the top-left one only while paused.
        g2.setComposite(AlphaComposite.getInstance(3, 0.01f));
        g2.setColor(Color.WHITE);
        if(owner.paused) g2.drawLine(0, 0, 1, 1);
        g2.drawLine(getWidth()-1, 0, getWidth(), 1);
        g2.drawLine(getWidth()-1, getHeight()-1, getWidth(), getHeight());
        g2.drawLine(0, getHeight()-1, 1, getHeight());
        if(!owner.paused) {
            // A pending rendered image becomes the cached one and is cleared, so each new image is
            // taken, and rotation counted, once.
            if(owner.renderedImage != null) {
                owner.cachedImage = owner.renderedImage;
                owner.renderedImage = null;
                ++owner.rotation;
            }
            // The cached image is drawn at alpha 1, and the toolkit is synced after it.
            g2.setComposite(AlphaComposite.getInstance(3, 1));
            g2.drawImage(owner.cachedImage, 0, 0, null);
            Toolkit.getDefaultToolkit().sync();
        }
    }
}
