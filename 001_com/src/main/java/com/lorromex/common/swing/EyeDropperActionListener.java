/*
 * Handles an action event by deactivating the dropper's color picker first and then finishing the
 * pick on the same JEyeDropper.
 */
package com.lorromex.common.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EyeDropperActionListener implements ActionListener {
    
    final JEyeDropper dropper;
    
    EyeDropperActionListener(JEyeDropper dropper) {
        this.dropper = dropper;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        dropper.getColorPicker().setActive(false);
        dropper.finishPicking();
    }
}
