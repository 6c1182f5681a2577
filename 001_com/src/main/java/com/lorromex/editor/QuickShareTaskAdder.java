/*
 * On the event thread, builds the window around the first entry or animates in each later one,
 * then records the entry.
 */
package com.lorromex.editor;

class QuickShareTaskAdder implements Runnable {
  final QuickShareEntry task;
  final QuickShareUploadTask parent;

  QuickShareTaskAdder(QuickShareUploadTask parent, QuickShareEntry task) {
    this.parent = parent;
    this.task = task;
  }

  @Override
  public void run() {
    // A null window means no entry has been shown yet.
    if (parent.owner.window == null) {
      parent.owner.buildContent(task);
    } else {
      parent.owner.addTaskRow(task);
    }
    // Added after addTaskRow, so that method's loop over existing rows does not reset the new one.
    parent.owner.tasks.add(task);
  }
}
