/*
 * A Swing text field that switches on the antialiasing rendering hint before normal field
 * painting. The editor reference is kept in a field but never used in this class.
 */
package com.lorromex.script;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextField;

class AntialiasedTextField extends JTextField {
    final ScriptEditor editor;

    AntialiasedTextField(ScriptEditor editor) {
        super();
        this.editor = editor;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);

    }
}
