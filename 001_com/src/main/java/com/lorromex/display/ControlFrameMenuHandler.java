/*
 * Opens and closes the control frame's options menu when its tool item is activated. performAction
 * builds a custom panel (header, optional select-option row, max-time and record-options panels,
 * settings button) and creates a MenuControl held in controlFrame.micMenu. It stores the
 * entry/index maps and the item as client properties on that menu and registers visibility, reshow
 * and close hooks. installListeners configures whichever MenuControl is current and is reused when
 * a submenu replaces it. closeMenu undoes each registration: reset closes only, while dismissMenu
 * also untoggles the entry and repaints.
 */
package com.lorromex.display;

import com.lorromex.common.AppSettings;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.Box;
import javax.swing.JPanel;

class ControlFrameMenuHandler extends AcceptingItemAction {
  final ControlFrameV2 controlFrame;
  
  final ToolItem menuEntry;
  
  /**
   * Frame the menu is shown in; on close it is disposed only when it is a separate frame from the
   * control frame's parentFrame.
   */
  Frame menuFrame;
  
  /**
   * Listener added to captureFrame while the menu is open, kept so closeMenu can remove the same
   * instance.
   */
  DraggableFrameListener menuWatcher;
  
  /**
   * Reshow listener added to captureFrame while the menu is open; kept for removal in closeMenu.
   */
  Runnable refreshAction;
  
  int clickCount;
  
  /**
   * Hook placed in controlFrame.closeHooks so that closing the control frame also dismisses this
   * menu.
   */
  Runnable closeAction;
  
  ControlFrameMenuHandler(ControlFrameV2 controlFrame, ToolItem menuEntry) {
    this.controlFrame = controlFrame;
    this.menuEntry = menuEntry;
  }
  
  @Override
  public boolean performAction(final ToolItem item, InputEvent event) {
    // Both maps start empty and are shared by reference with the menu context, the rebuild
    // listener and the menu's client properties, so entries added through any holder are seen by
    // SubmenuFactory.
    final HashMap<MenuEntry, Integer> entryToIndex = new HashMap<MenuEntry, Integer>();
    final HashMap<Integer, ControlFrameV2.RecordOptionType> indexToType = new HashMap<Integer, ControlFrameV2.RecordOptionType>();
    MenuItemContext ctx;
    this.controlFrame.onMenuRequested();
    // With a menu already present, nothing is built and false is returned when the record button
    // is active or hideMenu returns true; otherwise a new menu is created over it.
    if (this.controlFrame.micMenu != null) {
      if (this.controlFrame.recordButton.isActive())
        return false; 
      if (this.controlFrame.micMenu.hideMenu())
        return false; 
    }
    JPanel headerPanel = FormUtils.createBorderPanel();
    headerPanel.add(new EditButton(this.controlFrame.display, item.getName() + ".menu.titlebar.text"), "West");
    headerPanel.add(new EditButton(this.controlFrame.display, item.getName() + ".menu.titlebar.action", new TitleBarActionListener(this)), "East");
    JPanel selectPanelInner = FormUtils.createRowPanel(new Component[0]);
    // One set is handed to every select button created in the loop, so they all share it.
    HashSet seenCheckboxes = new HashSet<>();
    ControlFrameV2.SelectOptionType selectOption = this.controlFrame.getSelectOption();
    ControlFrameV2.SelectOptionType savedSelectOption = this.controlFrame.loadSelectOption();
    Logger3.log("Starting with select option: " + selectOption);
    // One button per SelectOptionType, with only the current option selected. The webcam, both and
    // screen buttons are kept on the control frame as audioButton, screenButton and sizeButton;
    // other options are not stored.
    for (ControlFrameV2.SelectOptionType option : ControlFrameV2.SelectOptionType.values()) {
      String title = this.controlFrame.display.getText(item.getName() + ".menu.select." + option, "title");
      EditButton selectButton = new EditButton(this.controlFrame.display, item.getName() + ".menu.select." + option, seenCheckboxes, FormUtils.mapOf(new Object[] { "TYPE", option, "TITLE", title }), new SelectOptionListener(this, option))
          .withSelected(option == selectOption);
      selectPanelInner.add(FormUtils.wrapWithMargin(selectButton, this.controlFrame.display.getMargin(item.getName() + ".menu.select.button")));
      if (option == ControlFrameV2.SelectOptionType.webcam) {
        this.controlFrame.audioButton = selectButton;
      } else if (option == ControlFrameV2.SelectOptionType.both) {
        this.controlFrame.screenButton = selectButton;
      } else if (option == ControlFrameV2.SelectOptionType.screen) {
        this.controlFrame.sizeButton = selectButton;
      } 
      // When the saved option differs from the current one, its button is activated on a later
      // event-queue turn rather than during construction.
      if (option == savedSelectOption && savedSelectOption != selectOption)
        EventQueue.invokeLater(new ButtonActivateTask(this, selectButton)); 
    } 
    JPanel selectPanel = FormUtils.wrapWithMargin(selectPanelInner, this.controlFrame.display.getMargin(item.getName() + ".menu.select"));
    JPanel customPanel = FormUtils.createColumnPanel(new Component[0]);
    customPanel.add(headerPanel);
    // The select row appears only when webcam-only and record-type select are enabled and the item
    // does not set menu.select.hide; otherwise a spacer sized from display properties takes its
    // place.
    boolean showSelect = (AppSettings.isWebcamOnlyEnabled() && AppSettings.isRecordTypeSelectEnabled() && !this.controlFrame.display.getBoolean(item.getName(), "menu.select.hide", false)) ? true : false;
    if (showSelect) {
      customPanel.add(selectPanel);
    } else {
      customPanel.add(Box.createRigidArea(this.controlFrame.display.getSize(item.getName() + ".menu.notopbuttons.spacer")));
    } 
    this.menuFrame = PlatformUtils.asFrame(this.controlFrame.parentFrame);
    // position tells createRecordOptionsPanel where its panel sits. It is "middle" when max time
    // is added above it, and "only" in the minimal layout with settings enabled, computer audio
    // off and webcam-only enabled. The two conditions need opposite layouts, so at most one of
    // them applies.
    String position = "top";
    if (!this.controlFrame.display.isMinimalLayout() && (AppSettings.isMaxTimeEnabled() || this.controlFrame.display.getProLevel() == 0)) {
      customPanel.add(this.controlFrame.createMaxTimeComponent(this.menuFrame));
      position = "middle";
    } 
    if (this.controlFrame.display.isMinimalLayout() && this.controlFrame.display.isSettingsEnabled() && !this.controlFrame.isRecordOptionEnabled(ControlFrameV2.RecordOptionType.computeraudio) && AppSettings.isWebcamOnlyEnabled())
      position = "only"; 
    customPanel.add(this.controlFrame.createRecordOptionsPanel(this.menuFrame, position));
    if (this.controlFrame.display.isSettingsEnabled() && AppSettings.isWebcamOnlyEnabled()) {
      // The settings button is stored in controlFrame.pauseButton, and its configured margin is
      // applied as insets.
      this.controlFrame.pauseButton = new EditButton(this.controlFrame.display, item.getName() + ".menu.showsettings", new SettingsButtonListener(this));
      DisplayProperties.Margin margin = this.controlFrame.display.getMargin(item
          .getName() + ".menu.showsettings");
      customPanel.add(FormUtils.wrapWithInsets(this.controlFrame.pauseButton, margin.top(), margin
            .left(), margin
            .bottom(), margin
            .right()));
    } 
    ctx = new MenuItemContext(this, entryToIndex, indexToType, item);
    // The record button stays active while the menu is open; closeMenu clears it.
    this.controlFrame.recordButton.setActive(true);
    
    MenuItemSelectListener selectListener = new MenuItemSelectListener(this);


    MenuRebuildListener rebuildListener = new MenuRebuildListener(this, entryToIndex, indexToType, item);

    
    this.controlFrame.micMenu = MenuControl.createMenuInFrame(
            this.menuEntry.getComponent(),
            this.controlFrame.display,
            this.menuFrame,
            item.getName() + ".menu",
            "controlframe",
            customPanel,
            ctx,
            Collections.emptyMap(),
            selectListener,
            rebuildListener);


    // Only the settings item's menu stays open when focus moves away.
    if ("item.settings".equals(item.getName())) {
      this.controlFrame.micMenu.setAutoHideOnFocusTraversal(false);
    }
    
    // These properties let SubmenuFactory read the maps and the item from whichever MenuControl is
    // current; MenuRebuildListener copies them onto a replacing menu.
    this.controlFrame.micMenu.putClientProperty(ControlFrameV2.entryToIndexKey, entryToIndex);
    this.controlFrame.micMenu.putClientProperty(ControlFrameV2.indexToTypeKey, indexToType);
    this.controlFrame.micMenu.putClientProperty(ControlFrameV2.itemKey, item);
    // installListeners reads controlFrame.micMenu, so it must run after the assignment above.
    installListeners();


    this.controlFrame.captureFrame.addListener(this.menuWatcher = new MenuVisibilityListener(this));



    this.controlFrame.captureFrame.addListener(this.refreshAction = new MenuReshowTask(this));



    // The close hook is added last; closeMenu removes this same instance.
    this.controlFrame.closeHooks.add(this.closeAction = new MenuCloseTask(this));
    this.menuEntry.setToggled(true);
    return true;
  }

  /**
   * Configures whatever controlFrame.micMenu currently holds: keep-open and submenu behaviour,
   * always-on-top, screen bounds from MenuBoundsProvider, a reposition, the submenu view factory,
   * and a hide listener. micMenu must be non-null.
   */
  final void installListeners() {
    this.controlFrame.micMenu.setKeepOpen(true);
    this.controlFrame.micMenu.setAllowSubmenuCloseOnKeepOpen(true);
    this.controlFrame.micMenu.setSubmenuType("controlframe.submenu");
    this.controlFrame.micMenu.setAutoOpenSubmenus(false);
    this.controlFrame.micMenu.getMenuWindow().setAlwaysOnTop(true);
        MenuControl menuControl = this.controlFrame.micMenu;
        menuControl.getMenuWindow().setBoundingAreaService(new MenuBoundsProvider(this));
        this.controlFrame.micMenu.reposition();
    
    this.controlFrame.micMenu.setSubmenuListener(
        new SubmenuFactory(this)
    );

    this.controlFrame.micMenu.addHideListener(new MenuClosedListener(this)
        );
  }
  
  @Override
  public void reset() {
    closeMenu(false);
  }
  
  final void dismissMenu() {
    closeMenu(true);
  }
  
  /**
   * Each resource is released only if its field is set, and the field is then nulled, so a second
   * call skips what is already gone. resetEntry true also untoggles the tool item and re-renders
   * and repaints the controls.
   */
  private void closeMenu(boolean resetEntry) {
    if (this.controlFrame.micMenu != null) {
      this.controlFrame.micMenu.hideMenu();
      this.controlFrame.micMenu = null;
    } 
    if (this.menuWatcher != null) {
      this.controlFrame.captureFrame.removeListener(this.menuWatcher);
      this.menuWatcher = null;
    } 
    if (this.refreshAction != null) {
      this.controlFrame.captureFrame.removeListener(this.refreshAction);
      this.refreshAction = null;
    } 
    // The parent frame itself is never disposed, only a separate frame.
    if (this.menuFrame != null && this.menuFrame != this.controlFrame.parentFrame) {
      this.menuFrame.dispose();
      this.menuFrame = null;
    } 
    this.controlFrame.closeHooks.remove(this.closeAction);
    this.controlFrame.recordButton.setActive(false);
    if (resetEntry) {
      this.menuEntry.setToggled(false);
      this.controlFrame.renderControls();
      this.controlFrame.draggableFrame.repaintWindow();
    } 
  }
}
