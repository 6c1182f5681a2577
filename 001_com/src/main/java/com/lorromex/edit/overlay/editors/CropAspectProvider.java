/*
 * Supplies the aspect ratio of the editor's current zoom rectangle to a resize strategy, and asks
 * the strategy to keep that ratio only while crop mode is off.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.AspectRatioSource;

class CropAspectProvider implements AspectRatioSource {
   final ImageOverlayEditor editor;

   CropAspectProvider(ImageOverlayEditor editor) {
      this.editor = editor;
   }

   @Override
   public float getAspectRatio() {
      return editor.currentBounds.width * 1f / editor.currentBounds.height;
   }

   @Override
   public float getInverseAspectRatio() {
      return editor.currentBounds.height * 1f / editor.currentBounds.width;
   }

   @Override
   public boolean keepsAspect() {
      return !editor.cropMode;
   }
}
