/*
 * Applies pending webcam option changes flagged on a WebCamOptionsPropertyListener: an eyedropper
 * change refreshes enabled state, a flip change updates the swatch, and each flag is cleared so
 * its update runs once.
 */
package com.lorromex.display;

class DeferredWebCamOptionsTask implements Runnable {
   final WebCamOptionsPropertyListener refreshPending;

   DeferredWebCamOptionsTask(WebCamOptionsPropertyListener listener) {
      this.refreshPending = listener;
   }

   @Override
   public void run() {
      if(this.refreshPending.eyedropperChanged) {
         this.refreshPending.optionsUi.refreshEnabledState();
         this.refreshPending.eyedropperChanged = false;
      }

      if(this.refreshPending.flipChanged) {
         this.refreshPending.optionsUi.updateSwatch();
         this.refreshPending.flipChanged = false;
      }

   }
}
