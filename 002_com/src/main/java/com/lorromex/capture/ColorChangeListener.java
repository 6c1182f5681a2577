/*
 * Keeps the owning task's currentColor in step with the color chooser, copying the chooser's color
 * on every change event it receives.
 */
package com.lorromex.capture;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColorChangeListener implements ChangeListener {
   final JColorChooser chooser;
   final ColorChooserTask owner;

   ColorChangeListener(ColorChooserTask owner, JColorChooser chooser) {
      this.owner = owner;
      this.chooser = chooser;
   }

   public void stateChanged(ChangeEvent e) {
      this.owner.currentColor = this.chooser.getColor();
   }
}
