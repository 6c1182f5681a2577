/*
 * Label that previews the current draw style, repainted with the owner's colour, a round-capped
 * stroke whose width comes from the width slider, and opacity from the opacity slider.
 */
package com.lorromex.modify;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

class ColorPreviewLabel extends JLabel {

    private final DrawStylePanel owner;

    ColorPreviewLabel(final DrawStylePanel owner) {
        this.owner = owner;
    }

    @Override
    public void paint(Graphics g) {
        // With no graphics context nothing is painted, including the label's own content.
        if (g == null)
            return;

        super.paint(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The slider's 0 to 100 range maps to alpha 0.0 to 1.0.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, owner.opacitySlider.getValue() / 100.0F));
        g2.setColor(owner.color);
        g2.setStroke(new BasicStroke(owner.widthSlider.getValue(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // The sample line runs from the bottom-left to the top-right corner, inset 10 pixels on
        // each side.
        g2.drawLine(10, getSize().height - 10, getSize().width - 10, 10);
    }

}
