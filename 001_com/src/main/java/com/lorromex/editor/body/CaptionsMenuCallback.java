/*
 * Submenu listener for the captions menu. When a submenu opens, it stores that submenu as the
 * body's captions menu control and reruns the open-state setup on it.
 */
package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;

class CaptionsMenuCallback implements SubmenuListener {
  final CaptionsMenuRunnable parent;
  
  CaptionsMenuCallback(CaptionsMenuRunnable parent){
    this.parent = parent;
  }
  
  @Override
  public void onSubmenuOpened(MenuControl control, MenuControl submenu) {
        this.parent.body.captionsMenuControl = submenu;
        this.parent.showCaptionsMenu();
    }
}
