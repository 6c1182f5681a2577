package com.lorromex.display;

import com.lorromex.common.TimeDiff;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JFormattedTextField;

/**
 * Ignores action events fired too soon after the previous one and paints
 * the placeholder text.
 */
class FireOnFocusLostJFormattedTextField extends JFormattedTextField {
    
    private long lastFiredTimestamp;
    private EditField editField;
    
    @Override
    public void fireActionPerformed() {
        // Drops action events unless the time since the last delivered one, as given by
        // TimeDiff.diffScaledSeconds, exceeds 200 (0.2 * 1000).
        long now = System.nanoTime();
        long diff = TimeDiff.diffScaledSeconds(lastFiredTimestamp, now);
        if (diff > (0.2 * 1000)) {
            lastFiredTimestamp = now;
            super.fireActionPerformed();
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {  
        // The placeholder is painted after the field itself, so it lies over the background.
        super.paintComponent(g);
        EditField.paintPlaceholder((Graphics2D) g, editField);
    }
};
