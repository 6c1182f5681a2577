/*
 * Applies a fixed draw style (color, width and opacity) to the editor when an action fires, and
 * saves that style as the editor's preferences.
 */
package com.lorromex.modify;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawStyleAction implements ActionListener {
    final Color color;
    final int width;
    final float opacity;
    final CaptureController owner;

    DrawStyleAction(CaptureController owner, Color color, int width, float opacity) {
        this.owner = owner;
        this.color = color;
        this.width = width;
        this.opacity = opacity;
    }

    /**
     * Clears the editor's open dialog, then stores the three values under "drawColor", "drawWidth"
     * and "drawOpacity" and saves the preferences, so the style is both in use and persisted.
     */
    public void actionPerformed(ActionEvent arg0) {
        owner.editor.dialog = null;
        owner.editor.drawColor = color;
        owner.editor.drawWidth = width;
        owner.editor.drawOpacity = opacity;
        
        owner.editor.prefs.put("drawColor", owner.editor.drawColor);
        owner.editor.prefs.put("drawWidth", owner.editor.drawWidth);
        owner.editor.prefs.put("drawOpacity", owner.editor.drawOpacity);

        owner.editor.prefs.save(true);
    }
}
