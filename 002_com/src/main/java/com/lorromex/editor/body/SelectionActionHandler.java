/*
 * Dispatches actions from the scripts list. sort-by sets the order. select-multiple manages the
 * set of selected ids and runs bulk copy, move, export or delete on it. script-select toggles one
 * id. Any other action acts on a single script, whose label is read from DemoSections first.
 */
package com.lorromex.editor.body;

import com.lorromex.DemoSections;
import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.EditorController;

import java.util.Collections;

class SelectionActionHandler extends ActionHandlerBase {

  SelectionActionHandler(ScriptsPanelBuilder outer){
    this.owner=outer;
  }

  final ScriptsPanelBuilder owner;

  @Override
  public void onAction(String action, String id) {
    if (action.equals("sort-by")) {
      owner.body.setSortOrder(id);
    } else if (action.equals("select-multiple")) {

      if (id.equals("start"))
        owner.body.refreshList();

      else if (id.equals("all")) {
        // Selecting all replaces the set with every id in the static ScriptsBody.scripts.
        owner.body.selectedIds.clear();
        owner.body.selectedIds.addAll(ScriptsBody.scripts);
        owner.body.refreshList();

      } else if (id.equals("none")) {
        owner.body.selectedIds.clear();
        owner.body.refreshList();
      } else if (id.equals("cancel")) {
        // Cancel clears the selection and reloads the whole list instead of just redrawing it.
        owner.body.selectedIds.clear();
        owner.body.startLoad();
      } else {

        Runnable doneCallBack = new DeferredRunTask(this);

        SelectionReloadTask refreshRunnable = new SelectionReloadTask(this);

        if (id.equals("copy")) {
          // Each bulk call gets a new ArrayList copy of the selected ids, and copy also takes a
          // reload task.
          EditorController.copyRecordings(new java.util.ArrayList(owner.body.selectedIds), doneCallBack, refreshRunnable);
        } else if (id.equals("move")) {
          EditorController.moveRecordings(new java.util.ArrayList(owner.body.selectedIds), doneCallBack);
        } else if (id.equals("export")) {
          EditorController.exportRecordings(new java.util.ArrayList(owner.body.selectedIds), doneCallBack);
        } else if (id.equals("delete")) {
          // Delete takes no callback, so the done task runs as soon as the call returns.
          EditorController.deleteRecordings(new java.util.ArrayList(owner.body.selectedIds));
          doneCallBack.run();
        }
      }

    } else if (action.equals("script-select")) {
      // Toggles membership: a selected id is removed and an unselected one is added.
      if (owner.body.selectedIds.contains(id))
        owner.body.selectedIds.remove(id);
      else
        owner.body.selectedIds.add(id);

      owner.body.refreshList();

    } else {

      DemoSections demoSection = new DemoSections(id);
      String description = demoSection.getLabel();

      if (action.equals("exportscript")) {
        // The chosen file goes straight to exportCapture, with the section label as the suggested
        // name.
        EditorController.exportCapture(id, EditorController.chooseFile("Export to SOM Script", true, "SOM Scripts", "som.script", demoSection.getLabel(), "SOMScriptFiles"));
      }

      if (action.equals("copyscript"))
        EditorController.copyRecordingTo(id, description);

      if (action.equals("movescript"))
        EditorController.moveRecordingTo(id, description);

      else if (action.equals("deletescript")){

        EditorController.deleteCapture(id, demoSection.getLabel(), "Delete Script", "Deleted Script");

        owner.body.startLoad();

      }
      else if (action.equals("editscript"))
        EditorController.openScriptEditor(id);

      else if (action.equals("recordscript")) {
        // Recording needs at least one script section, audio on all of them, and no capture
        // already running. Otherwise a dialog explains the problem and nothing starts.
        if (demoSection.getScripts().isEmpty() || !demoSection.allHaveAudio()) {
          EditorController.showMessageDialog("You must first record audio for all script sections before you can record the screen.");
          return;
        } else if (EditorController.isCaptureRunning()) {
          EditorController.showMessageDialog("Looks like you are already recording.  You can only open one recorder at a time.");
          return;
        }

        EditorController.startCaptureWithParams(Collections.singletonMap(AppletParamNames.demoId, id));
        // The recorded id is kept as lastFilter before the list reloads.
        ScriptsBody.lastFilter = id;
        owner.body.startLoad();

      } else if (action.equals("stoprecordscript"))
        EditorController.resumeCapture();

    }
  }
}
