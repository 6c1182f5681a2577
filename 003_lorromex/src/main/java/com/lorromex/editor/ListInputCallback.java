/*
 * Receives a destination chosen for a list of recording ids, where a null input does nothing.
 * Otherwise it runs the follow-up, starts one copy per id to that input and may then refresh the
 * editor.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.LocationCallback;

import java.util.Iterator;
import java.util.List;

class ListInputCallback implements LocationCallback {
  final Runnable followUp;
  final List items;

  ListInputCallback(Runnable runnable, List recordingIds) {
    followUp = runnable;
    items = recordingIds;
  }

  public void accept(String input) {
    if (input == null) {
      return;
    }
    followUp.run();
    // This is decided before the copies start, so those copies don't count; a single id with no
    // running or failed task skips the refresh.
    boolean doRefresh = EditorManager.isBackgroundTaskRunning() || EditorManager.hasFailedTasks()
        || items.size() > 1;
    for (Iterator it = items.iterator(); it.hasNext();) {
      String id = (String) it.next();
      EditorManager.startCopy(id,
          EditorManager.getRecordingTitle(id), input);
    }
    if (doRefresh) {
      EditorManager.refresh();
    }
  }
}
