package com.lorromex.editor.body;

/**
 * Runnable that resets the menu held by the backup menu bar.
 */
class TimelineResetTask implements Runnable {
  TimelineResetTask(Edit2PreviewBody body) { this.body = body; }
  
  @Override
  public void run() {
    this.body.backupMenuBar.getMenu().reset();
  }
  
  final Edit2PreviewBody body;
}
