/*
 * Publishes a progress value to the editor: PROGRESS becomes the value capped at 100 with a
 * percent sign (130 shows 100%), or the error text when negative, and then the editor refreshes.
 */
package com.lorromex.edit.tools;

class ProgressRunnable implements Runnable {
  final int progress;
  final InsertMoreProgressListener switcher;

  ProgressRunnable(InsertMoreProgressListener switcher, int i) {
    this.switcher = switcher;
    progress = i;
  }

  @Override
    public void run() {
      String s = String.valueOf(Math.min(progress, 100)) + "%";
      if (progress < 0)
        s = switcher.task.owner.properties.getText(switcher.task.owner.name + ".progress", "error", "Error!");
      switcher.task.editor.getReplacements().put("PROGRESS", s);
      switcher.task.editor.refresh();
    }
}
