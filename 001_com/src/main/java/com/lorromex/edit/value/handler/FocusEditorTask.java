/*
 * Runnable that gives keyboard focus to a number editor's input. It picks the slider when the
 * slider is on screen, otherwise the spinner's text field, and does nothing if neither is showing.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

import javax.swing.JSpinner;

class FocusEditorTask implements Runnable {
   final NumberControls controls;
   final NumberValueHandler handler;

   FocusEditorTask(NumberValueHandler handler, NumberControls controls) {
      this.handler = handler;
      this.controls = controls;
   }

   @Override
   public void run() {
      if(this.controls.getSlider().isShowing()) {
         SOMKeyboardFocusManager.focusComponent((Component)this.controls.getSlider());
      } else if(this.controls.getSpinner().isShowing()) {
         // The cast requires the spinner's editor to be a JSpinner.DefaultEditor; any other editor
         // type throws ClassCastException here.
         SOMKeyboardFocusManager.focusComponent((Component)((JSpinner.DefaultEditor)this.controls.getSpinner().getEditor()).getTextField());
      }

   }
}
