package com.lorromex.display;

import com.lorromex.common.TimeDiff;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;

/**
 * Ignores action events fired too soon after the previous one and paints
 * the placeholder text.
 */
class FireOnFocusLostJTextField extends JTextField { 
    
    private long lastFiredTimestamp;
    private EditField editField;
    
    /**
     * editField is passed to paintPlaceholder on every paint, so it must be the instance whose
     * init received this field.
     */
    public FireOnFocusLostJTextField(EditField editField) {
        super(); 
        this.editField = editField; 
    }  

    @Override 
    public void fireActionPerformed() {  
        // Drops action events unless the time since the last delivered one, as given by
        // TimeDiff.diffScaledSeconds, exceeds 200.
        long now = System.nanoTime();
        long diff = TimeDiff.diffScaledSeconds(lastFiredTimestamp, now);
        if (diff > (0.2 * 1000)) {
            lastFiredTimestamp = now;
            super.fireActionPerformed();
        }
    }  

    @Override
    protected void paintComponent(Graphics g) {  
        super.paintComponent(g);  
        EditField.paintPlaceholder((Graphics2D) g, editField);
    } 
};
