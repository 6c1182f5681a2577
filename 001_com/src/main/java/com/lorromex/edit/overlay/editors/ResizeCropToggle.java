package com.lorromex.edit.overlay.editors;

/**
 * Flips the editor between resize and crop mode, which changes handle images and drag behavior,
 * then runs the repaint action.
 */
class ResizeCropToggle implements Runnable {
   final ImageEditorPanelFactory factory;
   final Runnable onDone;

   ResizeCropToggle(ImageEditorPanelFactory factory, Runnable onDone) {
      this.factory = factory;
      this.onDone = onDone;
   }

   @Override
   public void run() {
      factory.editor.cropMode = !factory.editor.cropMode;
      onDone.run();
   }
}
