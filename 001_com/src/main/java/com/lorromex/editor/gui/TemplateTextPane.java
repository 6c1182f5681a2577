/*
 * Text pane that lets the owning panel's painter draw a background under the normal painting and
 * an overlay on top of it.
 */
package com.lorromex.editor.gui;

import java.awt.Graphics;

import javax.swing.JTextPane;

class TemplateTextPane extends JTextPane {
    final TemplateHtmlPanel outer;

    TemplateTextPane(TemplateHtmlPanel panel) {
        super();
        outer = panel;
    }

    @Override
    public void paint(Graphics graphics) {
        // The painter is checked on every paint, so it can be set or cleared later; with none, the
        // pane paints as a plain JTextPane.
        if (outer.painter != null)
            outer.painter.paintBackground(graphics);
        super.paint(graphics);
        if (outer.painter != null)
            outer.painter.paintOverlay(graphics);
    }

}
