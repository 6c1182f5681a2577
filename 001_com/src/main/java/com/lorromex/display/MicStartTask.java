/*
 * Queued by ReadyTask when voice is enabled. It disables the voice button during start-up and
 * turns always-on-top off, then hands the mic opening to DefaultMicTask on its own thread.
 */
package com.lorromex.display;

import com.lorromex.common.ThreadUtils;

class MicStartTask implements Runnable {
   final ReadyTask parent;

   MicStartTask(ReadyTask task) {
      this.parent = task;
   }

   @Override
   public void run() {
      EditButton button = (EditButton)this.parent.parent.owner.recordOptionButtons.get(ControlFrameV2.RecordOptionType.voice);
      button.setEnabled(false);
      this.parent.parent.owner.setWindowAlwaysOnTop(false);
      ThreadUtils.startThread("start-up-mic", new DefaultMicTask(this, button));
   }
}
