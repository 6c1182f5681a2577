/*
 * Spinner listener that copies spinner changes to the slider. It reports the value to the editor's
 * listener only when adjusting ends.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.swing.SpinnerAdjustmentTracker;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

class NumberSpinnerChangeHandler extends SpinnerAdjustmentTracker {
   Object lastValue;
   final NumberControls controls;

   NumberSpinnerChangeHandler(NumberControls controls, JSpinner spinner) {
      super(spinner);
      this.controls = controls;
   }

   @Override
   public void paintChanged(ChangeEvent event, boolean adjusting) {
      // Value and adjusting flag are joined into one key, such as "5 true" or "5 false", so a
      // repeated event is dropped. The same value still passes once its adjusting state flips, and
      // the first event always passes because lastValue starts null.
      String state = this.controls.spinner.getValue() + " " + adjusting;
      if(!state.equals(this.lastValue)) {
         this.lastValue = state;
         if(adjusting) {
            // The slider is marked adjusting before its value moves, so slider listeners treat the
            // move as part of an ongoing adjustment.
            this.controls.slider.setValueIsAdjusting(true);
            this.controls.setSliderValue((Number)this.controls.spinner.getValue());
         } else {
            // Here the order is reversed: the final value is set before the adjusting flag is
            // cleared, so slider listeners see the settled value when the adjustment ends.
            this.controls.setSliderValue((Number)this.controls.spinner.getValue());
            this.controls.slider.setValueIsAdjusting(false);
            if(this.controls.listener != null) {
               this.controls.listener.valueChanged(this.controls.spinner.getValue(), false);
            }
         }

      }
   }
}
