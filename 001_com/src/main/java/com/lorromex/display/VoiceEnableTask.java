package com.lorromex.display;

/**
 * Runs on the event thread after detach. The voice option is enabled only if ensureMicOpen
 * succeeded.
 */
class VoiceEnableTask implements Runnable {
   final MicMenu3 menu;
   final boolean enabled;

   VoiceEnableTask(MicMenu3 owner, boolean enabled) {
      this.menu = owner;
      this.enabled = enabled;
   }

   @Override
   public void run() {
      ((EditButton) menu.controls2.optionButtons.get(ModControlsV2.RecordOptionType.voice)).setEnabled(enabled);
      menu.controls2.updateRecordEnabled(false);
   }
}
