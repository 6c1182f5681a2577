package com.lorromex.editor.body;

/**
 * Runnable that closes the menu held by the backup menu bar.
 */
class TimelineResetTask implements Runnable {
  TimelineResetTask(Edit2PreviewBody body) { this.body = body; }
  
  @Override
  public void run() {
    this.body.backupMenuBar.hideMenu();
  }
  
  final Edit2PreviewBody body;
}
