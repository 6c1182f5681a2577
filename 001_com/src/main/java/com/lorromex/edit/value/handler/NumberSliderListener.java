/*
 * Change listener that keeps a number editor's spinner and text field in step with its slider and
 * forwards each new value to the editor's listener as an in-progress change, passing true.
 */
package com.lorromex.edit.value.handler;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NumberSliderListener implements ChangeListener {
   int lastValue;
   final NumberControls controls;

   NumberSliderListener(NumberControls controls) {
      this.controls = controls;
      this.lastValue = this.controls.slider.getValue();
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      int value = this.controls.slider.getValue();
      // Unchanged values are skipped during a drag, but a non-adjusting event always passes. For
      // example, a drag ending at 40 is reported once more even if 40 was already seen while
      // dragging.
      if(this.lastValue != value || !this.controls.slider.getValueIsAdjusting()) {
         this.lastValue = value;
         Number number = this.controls.getCurrentValue();
         // The spinner editor is disabled only while the slider's value is pushed into the
         // spinner, then enabled again straight away.
         this.controls.spinnerEditor.setEnabled(false);
         this.controls.spinner.setValue(number);
         this.controls.spinnerEditor.setEnabled(true);
         this.controls.textField.setText(this.controls.getValueString());
         if(this.controls.listener != null) {
            this.controls.listener.valueChanged(number, true);
         }

      }
   }
}
