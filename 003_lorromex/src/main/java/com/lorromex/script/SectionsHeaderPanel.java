/*
 * A panel that paints itself and its children normally, then draws a one-pixel line in the
 * editor's border colour along its bottom edge.
 */
package com.lorromex.script;

import java.awt.Graphics;

import javax.swing.JPanel;

class SectionsHeaderPanel extends JPanel {
    final ScriptEditor editor;

    SectionsHeaderPanel(ScriptEditor editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(ScriptEditor.borderColor);
        g.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
    }
}
