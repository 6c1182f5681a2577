/*
 * List-selection listener that reports each selection change to the callback as an in-progress
 * change, passing true, skipping rows listed in ignoredIndices.
 */
package com.lorromex.edit.value.handler;

import java.util.Collection;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ValueSelectionListener implements ListSelectionListener {
   final JList list;
   final Collection ignoredIndices;
   final ValueCallback callback;
   final ListEditValueHandler handler;

   ValueSelectionListener(ListEditValueHandler handler, JList list, Collection ignoredIndices, ValueCallback callback) {
      this.handler = handler;
      this.list = list;
      this.ignoredIndices = ignoredIndices;
      this.callback = callback;
   }

   @Override
   public void valueChanged(ListSelectionEvent event) {
      Object selectedValue = this.list.getSelectedValue();
      int selectedIndex = this.list.getSelectedIndex();
      // Every selection event is forwarded, including intermediate ones while the selection is
      // still adjusting. With nothing selected, index -1 and a null value are reported unless -1
      // is ignored.
      if(!this.ignoredIndices.contains(Integer.valueOf(selectedIndex))) {
         this.callback.valueChanged(selectedValue, true);
      }
   }
}
