/*
 * Menu-bar listener that shows a blocking dim, sized by a configured clear-top height, while a
 * menu is open in the recordings view. Opening is never vetoed, and hiding the menu removes the
 * dim under the same test.
 */
package com.lorromex.editor;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

class HeaderClearTopEntry
  extends DefaultMenuBarListener
{
  /**
   * Read from display property header.cleartopheight, default 37; zero or less disables the dim.
   */
  int headerClearTop = Editor.displayProperties.getInt("editor", "header.cleartopheight", Integer.valueOf(37));
  
  public HeaderClearTopEntry() {}
  
  @Override
  public boolean canOpen(MenuBarControl control)
  {
    if (shouldClearHeader()) {
      Alerts.showBlockingDim(this.headerClearTop);
    }
    return true;
  }
  
  @Override
  public void onMenuHidden(MenuBarControl control)
  {
    if (shouldClearHeader()) {
      Alerts.hideBlocking();
    }
  }
  
  private boolean shouldClearHeader()
  {
    return (this.headerClearTop > 0) && (Editor.viewState == EditorDisplayProperties.State.recordings);
  }
}
