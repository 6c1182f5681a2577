/*
 * Reports zero ratios and no kept aspect, so a resize strategy reshapes freely; the editor passes
 * it when resizing the crop-mode zoom rectangle.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.AspectRatioSource;

class FreeAspectProvider implements AspectRatioSource {
   final ImageOverlayEditor editor;
   FreeAspectProvider(ImageOverlayEditor editor) {
      this.editor = editor;
   }
   @Override
   public float getAspectRatio() {
      return 0;
   }
   @Override
   public float getInverseAspectRatio() {
      return 0;
   }
   @Override
   public boolean keepsAspect() {
      return false;
   }
}
