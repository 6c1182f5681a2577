/*
 * Started on a start-up thread by MicStartTask. It resolves a mic name from settings or else the
 * line provider's default, saving that default; it then opens the mic and schedules MicSettleTask
 * after 500 ms. With no mic at all, it re-enables the voice button and turns always-on-top off.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;
import com.lorromex.common.DelayedRunner;

class DefaultMicTask implements Runnable {
   final EditButton button;
   final MicStartTask parent;

   DefaultMicTask(MicStartTask task, EditButton button) {
      this.parent = task;
      this.button = button;
   }

   @Override
   public void run() {
      String micName = this.parent.parent.parent.owner.settings.getMicName();
      if(micName == null) {
         Logger3.debug((Object)"Looking for default mic.");
         micName = this.parent.parent.parent.owner.lineProvider.getDefaultMic();
         Logger3.debug((Object)("Got default mic: " + micName));
         if(micName != null) {
            this.parent.parent.parent.owner.settings.setMicName(micName);
         }
      }

      if(micName != null) {
         this.parent.parent.parent.owner.openMic(micName);
         DelayedRunner.runAfterDelay(500, new MicSettleTask(this));
      } else {
         this.button.setEnabled(true);
         this.parent.parent.parent.owner.setWindowAlwaysOnTop(false);
      }
   }
}
