/*
 * Reports whether the update call on any slider of a section returns true; MenuBarUpdateTask hands
 * this supplier's get method to the menu control as its keep-open getter.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.edit.display.EditValueButton;

import java.util.Iterator;

class AnyButtonCheckedSupplier implements Supplier {

  final MenuBarUpdateTask task;

  AnyButtonCheckedSupplier(MenuBarUpdateTask menuBarUpdateTask) {
    task = menuBarUpdateTask;
  }

  /**
   * Stops at the first slider whose update call returns true; an empty slider list gives false.
   */
  public Boolean anyChecked() {
    Iterator itr = task.section.sliders.iterator();
    while (itr.hasNext()) {
      EditValueButton eb = (EditValueButton) itr.next();
      if (eb.updateToolTip()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object get() {
    return anyChecked();
  }
}
