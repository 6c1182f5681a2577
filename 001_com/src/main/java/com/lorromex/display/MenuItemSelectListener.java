/*
 * Entry visitor passed to createMenuInFrame; visitEntry does nothing, so visiting an entry
 * triggers no action here.
 */
package com.lorromex.display;

class MenuItemSelectListener implements MenuEntryVisitor {
  final ControlFrameMenuHandler handler;
  
  MenuItemSelectListener(final ControlFrameMenuHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void visitEntry(MenuControl control, MenuEntry entry) {}
}
