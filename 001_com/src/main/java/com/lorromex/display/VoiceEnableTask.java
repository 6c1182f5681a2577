/*
 * Applies the mic-open result on the event thread: it enables or disables the voice option button,
 * then calls updateRecordEnabled(false) to end the state entered when the mic menu opened.
 */
package com.lorromex.display;

class VoiceEnableTask implements Runnable {
   final ModMicMenu menu;
   final boolean enabled;

   VoiceEnableTask(ModMicMenu owner, boolean enabled) {
      this.menu = owner;
      this.enabled = enabled;
   }

   @Override
   public void run() {
      ((EditButton) menu.controls2.optionButtons.get(ModControlsV2.RecordOptionType.voice)).setEnabled(enabled);
      menu.controls2.updateRecordEnabled(false);
   }
}
