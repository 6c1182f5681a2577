package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.LabelSource;

/**
 * Shows the scale percent as a factor between 1 and 10 with two decimals, inverting values below
 * 100: 250 and 40 both give 2.50, and 5 gives 10.00.
 */
class ScalePercentFormatter implements LabelSource {
   final ImageOverlayEditor editor;

   ScalePercentFormatter(ImageOverlayEditor editor) {
      this.editor = editor;
   }

   @Override
   public String getLabel() {
      int value = editor.getScalePercent();
      float fval = value / 100f;
      if (fval > 1) {
         fval = Math.max(1, fval);
      } else if (fval < 1) {
         fval = 1 / fval;
      }
      fval = Math.min(10, fval);
      return String.format("%1.2f", fval); //e.g. 3.12, or 10.00 but not 11
   }
}
