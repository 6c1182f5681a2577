/*
 * Swing panel painted while an overlay is being dragged. It copies the part of the overlay
 * editor's offscreen image under the editor bounds as a backdrop, falling back to dark gray. It
 * darkens that with an 80% black rounded rectangle, adds a white border and draws the drag icon at
 * the top right. Drawing goes to a reused backing image that is rebuilt only when the panel size
 * changes, and is then copied to the screen.
 */
package com.lorromex.modify;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class OverlayDragPanel extends JPanel {

    private BufferedImage background;
    final Image overlayDragIcon;
    final OverlayPanelSetup owner;

    OverlayDragPanel(OverlayPanelSetup owner, Image overlayDragIcon) {
        super();
        this.owner = owner;
        this.overlayDragIcon = overlayDragIcon;
        // Starts at the size of the editor's parent container.
        setSize(owner.listener.overlayEditor.parentContainer.getSize());
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The backing image is reused and rebuilt only when the panel size changes.
        if (background == null || background.getWidth() != getWidth() || background.getHeight() != getHeight())
            background = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D bg = background.createGraphics();
        Image image = owner.listener.overlayEditor.overlayContainer.getOffScreen();
        if (image != null) {
            try {
                // Negative bounds are clamped to 0 for the crop. Width and height are trimmed so
                // the crop stays inside the image.
                int xOffset = Math.max(0, owner.listener.overlayEditor.bounds.x);
                int yOffset = Math.max(0, owner.listener.overlayEditor.bounds.y);
                int width = Math.min(owner.listener.overlayEditor.bounds.width, image.getWidth(null) - xOffset);
                int height = Math.min(owner.listener.overlayEditor.bounds.height, image.getHeight(null) - yOffset);
                // A failed cast or an empty or out-of-range crop throws, and the catch paints dark
                // gray.
                BufferedImage scaledBack = ((BufferedImage)image).getSubimage(xOffset, yOffset, width, height);
                // For a negative bound the crop starts at 0 and is drawn shifted by its size.
                // Bounds.x -30 draws at x 30, while bounds.x 40 crops from 40 and draws at 0.
                xOffset = xOffset == 0 ? -owner.listener.overlayEditor.bounds.x : 0;
                yOffset = yOffset == 0 ? -owner.listener.overlayEditor.bounds.y : 0;
                bg.drawImage(scaledBack, xOffset, yOffset, null);
            } catch (Exception ignore) {
                bg.setColor(Color.DARK_GRAY);
                bg.fillRect(0, 0, getWidth(), getHeight());
            }
        } else {
            bg.setColor(Color.DARK_GRAY);
            bg.fillRect(0, 0, getWidth(), getHeight());
        }

        Composite oldComposite = bg.getComposite();
        // The 80% composite is restored afterwards, so the border and icon are drawn opaque.
        bg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.80f));
        bg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        bg.setColor(Color.BLACK);
        bg.fillRoundRect(0, 0, getWidth()-1, getHeight()-1, 10, 10);
        bg.setComposite(oldComposite);

        bg.setColor(Color.WHITE);
        bg.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 10, 10);

        if (overlayDragIcon != null) {
            // The icon sits 7 px from the top and right edges.
            int inset = 7;
            bg.drawImage(overlayDragIcon, getWidth() - inset - overlayDragIcon.getWidth(null), inset, null);
        }

        bg.dispose();
        g.drawImage(background, 0, 0, null);
    }

}
