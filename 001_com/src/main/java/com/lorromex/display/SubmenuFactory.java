package com.lorromex.display;

import java.util.Map;

import javax.swing.JComponent;

/**
 * Builds the view for a submenu entry. It maps the entry to a record option type through the maps
 * stored on the current menu, creates that option's MenuViewCallback and delegates to it. attachTo
 * and detach switch the control frame's always-on-top state on and off and forward to the last
 * created submenu, if any.
 */
class SubmenuFactory implements MenuViewCallback {
  
  /**
   * Last submenu built by createView; while it is null, attachTo and detach only change
   * always-on-top.
   */
  private MenuViewCallback submenu;
  
  private final ControlFrameMenuHandler handler;
  
  SubmenuFactory(final ControlFrameMenuHandler handler) {
    this.handler = handler;
    this.submenu = null;
  }

  @Override
  public JComponent createView(MenuEntry entry) {
    ToolItem toolItem = (ToolItem)handler.controlFrame.micMenu.getClientProperty(ControlFrameV2.itemKey);
    Map<MenuEntry, Integer> entryToIndex = (Map<MenuEntry, Integer>)handler.controlFrame.micMenu
      .getClientProperty(ControlFrameV2.entryToIndexKey);
    Map<Integer, ControlFrameV2.RecordOptionType> indexToType = (Map<Integer, ControlFrameV2.RecordOptionType>)handler.controlFrame.micMenu
      .getClientProperty(ControlFrameV2.indexToTypeKey);
    // Any open size and audio menus are closed before the new option submenu is created.
    handler.controlFrame.closeSizeMenu();
    handler.controlFrame.closeAudioMenu();
    // entry must be present in entryToIndex; otherwise get returns null and the intValue call
    // fails.
    ControlFrameV2.RecordOptionType recordOptionType = indexToType.get(entryToIndex.get(entry).intValue());
    this.submenu = handler.controlFrame.createRecordOption(handler.controlFrame.micMenu, recordOptionType, toolItem.getName() + ".menu");
    return this.submenu.createView(entry);
  }

  @Override
  public void attachTo(FloatingWindow window) {
    handler.controlFrame.setWindowAlwaysOnTop(true);
    if (this.submenu != null)
      this.submenu.attachTo(window); 
  }

  @Override
  public void detach() {
    handler.controlFrame.setWindowAlwaysOnTop(false);
    if (this.submenu != null)
      this.submenu.detach(); 
  }
}
