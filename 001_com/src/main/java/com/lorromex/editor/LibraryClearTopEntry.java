/*
 * Menu-bar listener that shows a blocking dim, sized by a configured library clear-top height,
 * while a menu is open in the recordings view. Opening is never vetoed, and hiding the menu
 * removes the dim under the same test.
 */
package com.lorromex.editor;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

class LibraryClearTopEntry
  extends DefaultMenuBarListener
{
  /**
   * Read from display property librarytop.cleartopheight, default 133; zero or less disables the
   * dim.
   */
  int libraryClearTop = Editor.displayProperties.getInt("editor", "librarytop.cleartopheight", Integer.valueOf(133));
  
  public LibraryClearTopEntry() {}
  
  @Override
  public boolean canOpen(MenuBarControl control)
  {
    if (shouldClearLibrary()) {
      Alerts.showBlockingDim(this.libraryClearTop);
    }
    return true;
  }
  
  @Override
  public void onMenuHidden(MenuBarControl control)
  {
    if (shouldClearLibrary()) {
      Alerts.hideBlocking();
    }
  }
  
  private boolean shouldClearLibrary()
  {
    return (this.libraryClearTop > 0) && (Editor.viewState == EditorDisplayProperties.State.recordings);
  }
}
