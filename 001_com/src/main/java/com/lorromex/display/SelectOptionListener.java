/*
 * Activation listener bound to one select option. It defers the switch to a SelectOptionTask on
 * the event queue instead of acting inside the activation callback.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class SelectOptionListener implements ActivationListener {
  final ControlFrameV2.SelectOptionType optionType;
  
  final ControlFrameMenuHandler handler;
  
  SelectOptionListener(final ControlFrameMenuHandler handler, ControlFrameV2.SelectOptionType optionType) {
    this.handler = handler;
    this.optionType = optionType;
  }
  
  @Override
  public void onActivate(EditButton button) {
    EventQueue.invokeLater(new SelectOptionTask(this, button));
  }
}
