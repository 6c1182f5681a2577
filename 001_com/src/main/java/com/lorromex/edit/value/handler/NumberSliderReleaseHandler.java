/*
 * Mouse listener that reports the slider's value as a final change, passing false, when the button
 * is released. It does so only if the value moved since the previous release or since
 * construction. Slider at 10, dragged to 25 and released: 25 is sent. A second release at 25 sends
 * nothing.
 */
package com.lorromex.edit.value.handler;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NumberSliderReleaseHandler extends MouseAdapter {
   int lastValue;
   final NumberControls controls;

   NumberSliderReleaseHandler(NumberControls controls) {
      super();
      this.controls = controls;
      this.lastValue = this.controls.slider.getValue();
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      int value = this.controls.slider.getValue();
      if(this.lastValue != value) {
         this.lastValue = value;
         if(this.controls.listener != null) {
            this.controls.listener.valueChanged(this.controls.getCurrentValue(), false);
         }

      }
   }
}
