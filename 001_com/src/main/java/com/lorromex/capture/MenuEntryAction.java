/*
 * For each visited menu entry, hands the entry's action value to the result callback; with a null
 * callback the visit does nothing, and the menu argument is never used.
 */
package com.lorromex.capture;

import com.lorromex.common.ResultCallback;
import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntryVisitor;

class MenuEntryAction implements MenuEntryVisitor {
  final ResultCallback callback;
  final AnnotationPlayImageContainer container;

  MenuEntryAction(AnnotationPlayImageContainer container,ResultCallback callback) {this.container=container;
    this.callback=callback;
  }

  @Override
  public void visitEntry(MenuControl menu,MenuEntry entry) {
    if (callback != null) {
      callback.onResult(entry.getAction());
    }
  }
}
