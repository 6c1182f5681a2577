/*
 * Panel that previews an overlay drawing style in the owner's colour. A square type draws a border
 * rectangle with the slider's stroke width, and any other type draws a diagonal line through
 * ImageUtils.drawLine.
 */
package com.lorromex.modify;

import com.lorromex.common.ImageUtils;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class OverlayPreviewPanel extends JPanel {

    private final WidthSliderPanel owner;

    OverlayPreviewPanel(final WidthSliderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void paint(Graphics g) {
        if (g == null)
            return;

        super.paint(g);
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setColor(owner.color);

        if (owner.drawType == Overlay.Drawing.Type.Square) {
            g2.setStroke(new BasicStroke(owner.widthSlider.getValue(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

            int sz = owner.widthSlider.getValue();
            // An even width is lowered by one before the inset is computed. Width 6 gives sz 5, so
            // the rectangle starts at 2,2 and is 5 pixels smaller than the panel in each
            // direction.
            if(sz % 2 == 0) {
                sz -= 1;
            }

            g2.drawRect(sz / 2, sz / 2, getWidth() - sz, getHeight() - sz);
        } else {
            // The line runs from the bottom-left to the top-right, inset 20 pixels.
            Point start = new Point(20, getHeight() - 20);
            Point end = new Point(getWidth() - 20, 20);

            ImageUtils.drawLine(g2, owner.widthSlider.getValue(), start, end);
        }
    }

}
