package com.lorromex.display;

import java.util.Map;

/**
 * When a submenu replaces the open menu, makes the new MenuControl the control frame's current
 * menu and reapplies configuration and client properties. Later SubmenuFactory lookups then find
 * the same maps and item.
 */
class MenuRebuildListener implements SubmenuListener {
  
  private final Map idByItem;
  
  private final Map typeById;
  
  private final ToolItem menuEntry;
  
  private final ControlFrameMenuHandler owner;
  
  MenuRebuildListener(
      final ControlFrameMenuHandler handler, Map indexById, Map typeById, final ToolItem menuEntry) {
    this.owner = handler;
    this.idByItem = indexById;
    this.typeById = typeById;
    this.menuEntry = menuEntry;
  }

  @Override
  public void onSubmenuOpened(MenuControl oldMenu, MenuControl newMenu) {
    // micMenu is assigned first because installListeners configures whatever micMenu holds.
    owner.controlFrame.micMenu = newMenu;
    owner.installListeners();
    owner.controlFrame.micMenu.putClientProperty(ControlFrameV2.entryToIndexKey, this.idByItem);
    owner.controlFrame.micMenu.putClientProperty(ControlFrameV2.indexToTypeKey, this.typeById);
    owner.controlFrame.micMenu.putClientProperty(ControlFrameV2.itemKey, this.menuEntry);
  }
}
