/*
 * Base for drawer submenus. It holds the shared controls and the floating window the view is shown
 * in, which stays null until attachTo is called.
 */
package com.lorromex.display;

abstract class ModMenuBase implements MenuViewCallback {

   final ModControlsV2 controls;

   protected FloatingWindow window;

   ModMenuBase(ModControlsV2 controls) {
      this.controls = controls;
      window = null;
   }

   @Override
   public void attachTo(FloatingWindow window) {
      this.window = window;
   }
}
