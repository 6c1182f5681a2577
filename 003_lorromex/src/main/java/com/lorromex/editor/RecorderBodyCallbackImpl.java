/*
 * Implements the recorder body's callbacks. One keeps the current location when the desktop
 * session's location equals the current session, and otherwise restores the default location. The
 * other decides whether returning to the recorder is allowed for the recording named by the
 * captureId applet parameter.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.DesktopSession;
import com.lorromex.common.Logger;
import com.lorromex.editor.body.RecorderBody;
import com.lorromex.modify.ModdedRecording;
import com.lorromex.modify.SelectionStore;

import java.util.List;

class RecorderBodyCallbackImpl implements RecorderBody.CallBack {
  public void resetLocationIfNotTray() {
    if (!new DesktopSession().getLocation().equals(SomSession.getSession())) {
      Logger.info((Object) "Not running from tray so we'll make sure to go back to default location");
      EditorManager.saveLastTmpDir();
    } else {
      Logger.info((Object) ("Running from tray so using current location: " + EditorManager.getCurrentTmpDir()));
    }
  }

  public boolean canReturnToRecorder() {
    AppletParams ap = new AppletParams(EditorManager.resources);
    String recordingId = ap.getParam(AppletParamNames.captureId);
    // Without a captureId parameter nothing is checked and returning is allowed.
    if (recordingId != null) {
      List l = EditorManager.tasks;
      for (TaskEntry te : (List<TaskEntry>) l) {
        // A task titled with this recording id that is in progress or waiting blocks the return.
        // The message key ends with the status name, for example "nobacktorecord.task.waiting".
        if (te.task.getTitle() != null
            && te.task.getTitle().equals(recordingId)
            && (te.status == Editor.TaskStatus.Status.inprogress
                || te.status == Editor.TaskStatus.Status.waiting)) {
          DialogHost.showMessage(EditorManager.resources.resolveString("editor",
              "nobacktorecord.task." + te.status.name(),
              "Can't go back to the recorder since this recording is being saved or uploaded."));
          return false;
        }
      }
      SelectionStore store = SelectionStore.getInstance(recordingId);
      if (store != null && !store.getSelections().isEmpty()) {
        DialogHost.showMessage(EditorManager.resources.resolveString("editor",
            "nobacktorecord.existingedits",
            "To go back to the recorder you must first remove all edits you've made for this recording."));
        return false;
      }
      // With no edits left, the empty selection store is deleted and released, and the
      // modified-recording cache is cleared, before returning true.
      if (store != null) {
        store.deleteAll();
        SelectionStore.release(recordingId);
        ModdedRecording.clearCache();
      }
    }
    return true;
  }
}
