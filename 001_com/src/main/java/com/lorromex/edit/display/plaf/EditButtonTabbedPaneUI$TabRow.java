package com.lorromex.edit.display.plaf;

import com.lorromex.display.EditButton;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

/**
 * The row of tab buttons, all in GridBag row 0. It is a UIResource, so it is marked as part of the
 * installed UI.
 */
class EditButtonTabbedPaneUI$TabRow extends JPanel implements UIResource {

    final EditButtonTabbedPaneUI owner;
    
    /**
     * Always true as set. The filler in the constructor and the background and separator painting
     * run only when this is false.
     */
    boolean m_fillWidth = true;

    public EditButtonTabbedPaneUI$TabRow(EditButtonTabbedPaneUI owner) {

        super(new GridBagLayout());
        this.owner = owner;
        
        setOpaque(false);

        if (!m_fillWidth) {
            // An empty component at the end takes up the remaining space so the buttons stay packed together.
            GridBagConstraints gc = new GridBagConstraints();
            // A large column index keeps the filler after every button, as long as there are fewer
            // than 1000 buttons.
            gc.gridx = 1000;
            gc.gridy = 0;
            gc.weighty = 1;
            gc.weightx = 1;
            JPanel mt = new JPanel();
            mt.setPreferredSize(new Dimension(0, 0));
            add(mt, gc);
        }
    }

    public void addButton(final EditButton button) {

        GridBagConstraints gc = new GridBagConstraints();
        // Each new button takes the next free column.
        gc.gridx = getComponentCount();
        gc.gridy = 0;
        gc.weighty = 1;

        if (m_fillWidth) {
            gc.weightx = 1;
            gc.fill = GridBagConstraints.BOTH;
        } else {
            gc.weightx = 0;
            gc.anchor = GridBagConstraints.WEST;
            gc.fill = GridBagConstraints.VERTICAL;
        }

        add(button, gc);
    }

    @Override
    public void paint(final Graphics g) {

        if (getComponentCount() > 0) {
            if (m_fillWidth) {
                // Stretches the last component to the row's right edge so leftover width from the
                // GridBag weights leaves no gap. This happens before super.paint so the button is
                // drawn at its new width.
                Component c = getComponent(getComponentCount() - 1);
                Rectangle bounds = c.getBounds();
                if (bounds.x + bounds.width < getWidth()) {
                    bounds.width = getWidth() - bounds.x;
                }
                c.setBounds(bounds);
            }
        }

        super.paint(g);

        if (!m_fillWidth) {
            paintBackground(g);
            paintSeparators(g);
        }

        // Drawn after the children so the outline lies on top of the buttons.
        paintOutline(g);
    }

    private void paintSeparators(final Graphics g) {

        g.setColor(new Color(0, 0, 0, 40));

        for (TabEntry tabEntry : owner.tabs.values()) {
            // One separator at the right edge of each button.
            final int x = tabEntry.button.getX() + tabEntry.button.getWidth();
            g.drawLine(x, 0, x, this.getHeight());
        }
    }

    private void paintBackground(final Graphics g) {

        final Graphics2D g2d = (Graphics2D) g.create();

        // The background covers only the area that no button covers.
        final Area a = new Area(new Rectangle(0, 0, getWidth(), getHeight()));
        for (TabEntry tabEntry : owner.tabs.values()) {
            a.subtract(new Area(tabEntry.button.getBounds()));
        }

        final Paint paint;
        final BufferedImage patternImage = owner.displayProperties.getImageResource("edit2.editvaluecontrol.group.editbutton", "background");
        if (patternImage == null) {
            final Color c = new Color(0, 0, 0, 50);
            paint = Color.orange;
        } else {
            // One tile spans the whole row, so the image is stretched to the row's size.
            paint = new TexturePaint(patternImage, new Rectangle(0, 0, getWidth(), getHeight()));
        }

        g2d.setPaint(paint);
        g2d.fill(a);
        g2d.dispose();
    }

    private void paintOutline(final Graphics g) {

        final Graphics2D g2d = (Graphics2D) g.create();

        // The clip extends 100 pixels past the left, top and right edges, so those sides fall
        // outside the component. Only the bottom edge and the selected button's outline can show.
        int padding = 100;

        final int clipLeft = -padding;
        final int clipTop = -padding;
        final int clipRight = padding + getWidth();
        final int clipBottom = getHeight();

        final Area a = new Area(new Rectangle(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop));
        for (TabEntry tabEntry : owner.tabs.values()) {
            if (tabEntry.index == owner.tabbedPane.getSelectedIndex()) {
                a.subtract(new Area(tabEntry.button.getBounds()));
            }
        }

        // Clipping to the area keeps only the half of each stroke that lies outside the selected
        // button and above the bottom edge. That leaves 2 px from the 4 px stroke and 1 px from
        // the 2 px stroke, so the innermost pixel is darker.
        g2d.clip(a);

        g2d.setColor(new Color(0, 0, 0, 50));
        g2d.setStroke(new BasicStroke(4));
        g2d.draw(a);
        g2d.setStroke(new BasicStroke(2));
        g2d.draw(a);

        g2d.dispose();
    }

}
