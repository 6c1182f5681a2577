/*
 * Switches the control frame to the chosen select option, then syncs the activated button's tab
 * group.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.common.Logger3;

import java.awt.EventQueue;

class SelectOptionTask implements Runnable {
  
  private final EditButton button;
  
  final SelectOptionListener selector;
  
  SelectOptionTask(final SelectOptionListener selector, EditButton button) {
    this.selector = selector;
    this.button = button;
  }

  @Override
  public void run() {
    // Choosing the option that is already active does nothing.
    if (selector.optionType == selector.handler.controlFrame.selectOptionType)
      return; 
    selector.handler.controlFrame.controlOverlay.hide();
    // Every option other than screen needs a webcam. With none found, the switch is skipped and
    // the screen button is resynced later through ScreenFallbackTask.
    if (selector.optionType != ControlFrameV2.SelectOptionType.screen && Native.getWebCamNames().length == 0) {
      Logger3.log("NOT switching to option since NO webcams found: " + selector.optionType);
      EventQueue.invokeLater(new ScreenFallbackTask(this));
      return;
    } 
    selector.handler.controlFrame.switchSelectOption(selector.optionType);
    button.syncTabGroup();
  }
}
