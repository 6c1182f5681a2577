/*
 * When run, requests keyboard focus for the panel's video type combo.
 */
package com.lorromex.editor.gui;

class FocusRequester implements Runnable {
  final ActionPanelController panel;
  
  FocusRequester(ActionPanelController panel){
    this.panel = panel;
  }

  public void run() {
    panel.videoTypeCombo.requestFocus();
  }
}
