/*
 * When run, asks the library body's timeline to refresh after a change.
 */
package com.lorromex.editor.body;

class ReloadRunnable implements Runnable {
  final RecordingsLibrary holder;

  ReloadRunnable(RecordingsLibrary library) {
    holder = library;
  }

  @Override
  public void run() {
    holder.body.timeline.refreshAfterChange();
  }
}
