/*
 * Dispatches click actions from the scripts view by click type, working on the scripts body's
 * selection set or on a single script named by the argument. Sorting, multi-select changes and
 * bulk copy, move, export or delete go through the selection set and EditorManager, with a
 * DeferredInvokeRunnable as the completion step. Any click type not matched earlier treats the
 * argument as a script id, loads it as DemoSections, and then exports, copies, moves, deletes,
 * edits or starts recording it. Recording requires audio for every section and no recorder already
 * running.
 */
package com.lorromex.editor.body;

import com.lorromex.DemoSections;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.ControlListener;
import com.lorromex.common.Logger;
import com.lorromex.display.RecorderSettings;
import com.lorromex.editor.CaptureSessionManager;
import com.lorromex.editor.DialogHost;
import com.lorromex.editor.EditorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class ScriptClickHandler extends ControlListener {
  final ScriptsLayoutUpdater body;

  ScriptClickHandler(ScriptsLayoutUpdater b) {
    super();
    body = b;
  }

  @Override
  public void onAction(String clickType, String arg) {
    Logger.info((Object) ("Script body got click type: " + clickType + " arg: " + arg));
    if (clickType.equals("sort-by")) {
      body.scripts.sortBy(arg);
    } else if (clickType.equals("select-multiple")) {
      // start only redraws the current selection; all fills it from the static list of every
      // script, none empties it, and cancel empties it and reloads the list.
      if (arg.equals("start")) {
        body.scripts.refreshSelection();
      } else if (arg.equals("all")) {
        body.scripts.selected.clear();
        body.scripts.selected.addAll(ScriptsBody.allScripts);
        body.scripts.refreshSelection();
      } else if (arg.equals("none")) {
        body.scripts.selected.clear();
        body.scripts.refreshSelection();
      } else if (arg.equals("cancel")) {
        body.scripts.selected.clear();
        body.scripts.reload();
      } else {
        // Any other argument is a bulk action; only copy also receives the failure callback.
        Runnable ok = new DeferredInvokeRunnable(this);
        ScriptCopyCallback fail = new ScriptCopyCallback(this);
        if (arg.equals("copy")) {
          // Each bulk call receives a fresh ArrayList copy of the selection set rather than the
          // set itself.
          EditorManager.copyRecordings(new ArrayList(body.scripts.selected), ok, fail);
        } else if (arg.equals("move")) {
          EditorManager.moveRecordings(new ArrayList(body.scripts.selected), ok);
        } else if (arg.equals("export")) {
          EditorManager.exportRecordings(new ArrayList(body.scripts.selected), ok);
        } else if (arg.equals("delete")) {
          EditorManager.deleteRecordings(new ArrayList(body.scripts.selected));
          // deleteRecordings takes no callback, so the completion step runs here right after the
          // call.
          ok.run();
        }
      }
    } else if (clickType.equals("script-select")) {
      // A click toggles the script: a selected id is removed, an unselected one is added, and then
      // the view redraws.
      if (body.scripts.selected.contains(arg)) {
        body.scripts.selected.remove(arg);
      } else {
        body.scripts.selected.add(arg);
      }
      body.scripts.refreshSelection();
    } else if (clickType.equals("script-recorder-config")) {
      // The recorder options dialog gets a fresh CaptureConfig under the scriptrecorderoptions
      // config name.
      String recorderConfigName = "scriptrecorderoptions";
      CaptureConfig recordingOptions = new CaptureConfig();
      RecorderSettings recorderOptionsDialog = new RecorderSettings(recordingOptions, recorderConfigName, body.scripts.displayProperties);
      recorderOptionsDialog.show();
    } else if (clickType.equals("stoprecordscript")) {
      CaptureSessionManager.show();
    } else {
      // The rest take the script name as a parameter
      DemoSections script = new DemoSections(arg);
      String path = script.getLabel();
      if (clickType.equals("exportscript")) {
        // The chooser starts from the script's label, and its result goes straight to
        // exportToFile.
        File chosenFile = EditorManager.chooseFile("Export to SOM Script", true, "SOM Scripts", "som.script",
          script.getLabel(), "SOMScriptFiles");
        EditorManager.exportToFile(arg, chosenFile);
      }
      // Copy and move both use the script's label as the destination path.
      if (clickType.equals("copyscript")) {
        EditorManager.copyRecordingTo(arg, path);
      }
      if (clickType.equals("movescript")) {
        EditorManager.moveRecordingTo(arg, path);
      } else if (clickType.equals("deletescript")) {
        // The list is reloaded after the delete call.
        EditorManager.deleteAndNotify(arg, script.getLabel(), "Delete Script",
          "Deleted Script");
        body.scripts.reload();
      } else if (clickType.equals("editscript")) {
        EditorManager.openScriptEditor(arg);
      } else if (clickType.equals("recordscript")) {
        // Recording is refused when the script has no sections or any section lacks audio; this
        // check runs before the check for a running recorder.
        if (script.getSections().isEmpty() || !script.allHaveAudio()) {
          DialogHost.showMessage("You must first record audio for all script sections before you can record the screen.");
        } else {
          if (CaptureSessionManager.isRunning()) {
            DialogHost.showMessage("Looks like you are already recording.  You can only open one recorder at a time.");
          } else {
            // The capture starts with only the demo id set to this script; the id is stored as the
            // last recorded script before the list reloads.
            CaptureSessionManager.startCapture(null, Collections.singletonMap(AppletParamNames.demoId, arg));
            ScriptsBody.lastRecordedScript = arg;
            body.scripts.reload();
          }
        }
      }
    }
  }
}
