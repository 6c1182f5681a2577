/*
 * Final step of a section toggle. It refreshes the section's toggle using the bucket's item count,
 * and if the body's focused object is one of this bucket's recordings, it requests a load with
 * true.
 */
package com.lorromex.editor.body;

import java.util.List;

class LayoutUpdateTask implements Runnable {
   final SectionRevalidateTask task;

   LayoutUpdateTask(SectionRevalidateTask task) {
      this.task = task;
   }

   public void run() {
      this.task.task.owner.owner.body.updateSectionToggle(this.task.task.sectionPanel, this.task.button, this.task.task.panel, ((List)this.task.task.pair.getSecond()).size());
      if (this.task.task.owner.owner.body.getFocusedObject() != null && ((List)this.task.task.pair.getSecond()).contains(this.task.task.owner.owner.body.getFocusedObject())) {
         this.task.task.owner.owner.body.requestLoad(true);
      }

   }
}
