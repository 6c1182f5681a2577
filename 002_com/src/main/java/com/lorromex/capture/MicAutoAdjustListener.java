/*
 * Action handler that calls cancel on the mic setup for each event it receives.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MicAutoAdjustListener implements ActionListener {
   final MicSetup setup;

   MicAutoAdjustListener(MicSetup setup) {
      this.setup = setup;
   }

   public void actionPerformed(ActionEvent e) {
      this.setup.cancel();
   }
}
