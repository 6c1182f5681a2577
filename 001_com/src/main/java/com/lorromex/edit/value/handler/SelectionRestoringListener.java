/*
 * Property-change listener that keeps the list's selection on the row under the pointer. When the
 * renderer's rollover row is not ignored, that row is selected. When there is no rollover element,
 * the selection returns to defaultIndex.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.swing.ListRolloverRenderer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.JList;

class SelectionRestoringListener implements PropertyChangeListener {
   final ListRolloverRenderer renderer;
   final Collection ignoredIndices;
   final JList list;
   final int defaultIndex;
   final ListEditValueHandler handler;

   SelectionRestoringListener(ListEditValueHandler handler, ListRolloverRenderer renderer, Collection ignoredIndices, JList list, int defaultIndex) {
      this.handler = handler;
      this.renderer = renderer;
      this.ignoredIndices = ignoredIndices;
      this.list = list;
      this.defaultIndex = defaultIndex;
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      int rolloverIndex = this.renderer.getRolloverIndex();
      // An ignored rollover row leaves the selection unchanged. This includes -1 when -1 is in
      // ignoredIndices.
      if(!this.ignoredIndices.contains(Integer.valueOf(rolloverIndex))) {
         Object element = null;
         // A negative index means no row is under the pointer, so element stays null and
         // defaultIndex is selected. For example, the pointer leaving the list gives -1, and the
         // selection snaps back to defaultIndex.
         if(rolloverIndex >= 0) {
            element = this.list.getModel().getElementAt(rolloverIndex);
         }

         if(element == null) {
            this.list.setSelectedIndex(this.defaultIndex);
         } else {
            this.list.setSelectedIndex(rolloverIndex);
         }

      }
   }
}
