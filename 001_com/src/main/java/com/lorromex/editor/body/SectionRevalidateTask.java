/*
 * Second step of a section toggle. It revalidates the items panel under its new wrap mode, then
 * queues LayoutUpdateTask as a later event.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class SectionRevalidateTask implements Runnable {
   final EditButton button;
   final ToggleSectionAction task;

   SectionRevalidateTask(ToggleSectionAction task, EditButton button) {
      this.task = task;
      this.button = button;
   }

   public void run() {
      this.task.panel.revalidate();
      EventQueue.invokeLater(new LayoutUpdateTask(this));
   }
}
