/*
 * Shows progress on the screenshot label. Below 100 it shows progressText with PERCENT replaced,
 * so 42 puts "42" in its place. At 100 or more it shows doneText.
 */
package com.lorromex.editor.body;

class ProgressUpdateTask implements Runnable {
  final ScreenshotBody owner;

  final int percent;

  ProgressUpdateTask(ScreenshotBody owner, int percent) {
    this.owner = owner;
    this.percent = percent;
  }

  @Override
  public void run() {
    if (percent < 100) {
      owner.label.show(owner.progressText.replace(
          "PERCENT", String.valueOf(percent)));
    } else {
      owner.label.show(owner.doneText);
    }
  }
}
