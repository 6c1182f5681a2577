/*
 * Panel tied to one ScriptSection that, after normal painting, draws a one-pixel line along its
 * bottom edge in ScriptEditor.borderColor.
 */
package com.lorromex.script;

import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JTextField;

class ScriptSectionPanel extends JPanel {
    JTextField textFieldForBorder = new JTextField();
    final ScriptSection section;

    ScriptSectionPanel(ScriptSection section) {
        super();
        this.section = section;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(ScriptEditor.borderColor);
        g.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
    }
}
