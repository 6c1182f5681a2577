/*
 * Opens the webcam controls menu in the frame's menu window, clearing the overlay first, and wires
 * its entries, selection and hide listeners.
 */
package com.lorromex.display;

import java.util.Collections;

import javax.swing.JPanel;

class WebcamMenuAction implements ActivationListener {
   /**
    * Time of the last opening, compared against System.currentTimeMillis; zero or less disables
    * the wait.
    */
   long lastOpened;
   final JPanel panel;
   final ControlFrameV2 frame;

   WebcamMenuAction(ControlFrameV2 frame, JPanel panel) {
      this.frame = frame;
      this.panel = panel;
   }

   @Override
   public void onActivate(EditButton b) {
      // Opening is refused only when no menu exists and the last opening was under 1000 ms ago,
      // e.g. 600 ms after it.
      if (this.frame.webcamMenu != null || this.lastOpened <= 0L || System.currentTimeMillis() - this.lastOpened >= 1000L) {
         this.frame.controlOverlay.clear();
         WebCamMenuItemSource entries = new WebCamMenuItemSource(this);
         MicSelectedListener listener = new MicSelectedListener(this);
         this.frame.webcamMenu = MenuControl.createMenuInFrame(b, this.frame.display, this.frame.menuFrame, "webcam.window.controls.menu", "webcamwindow", this.panel, entries, Collections.emptyMap(), new WebcamMenuSelectListener(this), listener);
         this.showMenu();
      }
   }

   final void showMenu() {
      this.frame.webcamMenu.getMenuWindow().setAlwaysOnTop(true);
      this.frame.webcamMenu.getMenuWindow().setBoundingAreaService(new ScreenBoundsProvider(this));
      this.frame.webcamMenu.reposition();
      // A new hide listener is added on every call to showMenu.
      this.frame.webcamMenu.addHideListener(new WebcamMenuClosedListener(this));
   }
}
