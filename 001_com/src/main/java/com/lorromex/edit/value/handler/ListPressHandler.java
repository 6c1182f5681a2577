/*
 * Mouse listener that commits the list's current selection on a press. It reports the selected
 * value as a final change and then completes the edit, unless the selected row is one of the
 * ignored indices.
 */
package com.lorromex.edit.value.handler;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JList;

class ListPressHandler extends MouseAdapter {
   final JList list;
   final Collection ignoredIndices;
   final ValueCallback callback;
   final ListEditValueHandler handler;

   ListPressHandler(ListEditValueHandler handler, JList list, Collection ignoredIndices, ValueCallback callback) {
      super();
      this.handler = handler;
      this.list = list;
      this.ignoredIndices = ignoredIndices;
      this.callback = callback;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      Object selectedValue = this.list.getSelectedValue();
      int selectedIndex = this.list.getSelectedIndex();
      // With nothing selected the index is -1, so unless -1 is in ignoredIndices the callback
      // receives a null value.
      if(!this.ignoredIndices.contains(Integer.valueOf(selectedIndex))) {
         this.callback.valueChanged(selectedValue, false);
         this.callback.complete();
      }
   }
}
