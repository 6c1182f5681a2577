/*
 * When a submenu opens, makes the opened menu the container's current menu and then reconfigures
 * it; the menu being closed is not used.
 */
package com.lorromex.capture;

import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;

class MenuCloseAction implements SubmenuListener {
  final AnnotationPlayImageContainer container;

  MenuCloseAction(AnnotationPlayImageContainer container) {this.container=container;
  }

  @Override
  public void onSubmenuOpened(MenuControl closingMenu,MenuControl openedMenu) {
    container.m_menuControl = openedMenu;
    container.configureMenu();
  }
}
