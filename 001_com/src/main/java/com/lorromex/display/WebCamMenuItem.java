/*
 * Menu entry that always reports itself as a submenu. It returns its last three constructor
 * strings as title, icon and tooltip in that order, so tooltipText is the title, helpText the icon
 * and altText the tooltip; name and t1 go to the superclass.
 */
package com.lorromex.display;

class WebCamMenuItem extends DefaultMenuEntry {
  final MenuItemContext owner;
  final String tooltipText;
  final String helpText;
  final String altText;

  WebCamMenuItem(MenuItemContext menuItemContext, final String name, final String t1,
      final String t2, final String t3, final String t4) {
    super(name, t1);
    this.owner = menuItemContext;
    this.tooltipText = t2;
    this.helpText = t3;
    this.altText = t4;
  }

  @Override
  public String getTitle() {
    return tooltipText;
  }


  @Override
  public String getIcon() {
    return helpText;
  }

  @Override
  public String getTooltip() {
    return altText;
  }

  @Override
  public boolean isSubmenu() {
    return true;
  }
}
