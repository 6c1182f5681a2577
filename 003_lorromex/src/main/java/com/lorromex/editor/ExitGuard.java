/*
 * Decides whether the editor may close and returns false to veto. In-progress tasks block closing
 * with a message unless the editor setting "tasks.cancelOnExit" is true; in that case
 * EditorManager.pending is set and the background tasks are cancelled. With no such task, a
 * running capture is aborted. Every path except the veto returns true.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger;

class ExitGuard implements CleanupCheck {
  public boolean cleanUp() {
    if (EditorManager.hasTaskWithStatus(Editor.TaskStatus.Status.inprogress)) {
      if (!EditorManager.resources.getBoolean("editor",
          "tasks.cancelOnExit", false)) {
        DialogHost.showMessage("You must finish or cancel any outstanding tasks before closing.");
        if (!EditorManager.isTasksDisplay()) {
          EditorManager.refresh();
        }
        return false;
      }
      Logger.info((Object) "Exiting and told to cancel any current task.");
      EditorManager.pending = true;
      EditorManager.backgroundTasks.cancel();
    } else if (CaptureSession.isRunning()) {
      Logger.info((Object) "Trying to cleanly stop capture since we're doing one right now.");
      CaptureSession.abort();
    }
    return true;
  }
}
