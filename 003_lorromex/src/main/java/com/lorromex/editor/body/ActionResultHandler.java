/*
 * Turns a tool-action result into an edit-list change on the edit body. The body's in-progress
 * state is cleared first. The first argument then picks the branch: "cancelled" stops, "copy" and
 * "followmouse" start a follow-up edit, and any other value adds a new section from args[1..5] and
 * shows its panel at the top of the history. That layout is the same one
 * ExportProgressListener.onSelection sends: tag, start, length, label and a duration.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.DialogHost;
import com.lorromex.editor.EditorManager;

class ActionResultHandler implements Runnable {
  final ToolActionEvent source;

  ActionResultHandler(ToolActionEvent source) {
    this.source = source;
  }

  @Override
  public void run() {
    // This runs before any branch, so even a cancelled result pops the back stack and clears the
    // flag.
    if (source.handler.body.inProgress) {
      EditorManager.popBackStack();
      source.handler.body.inProgress = false;
    }

    if (source.args[0].equals("cancelled")) {
      // ignore
      return;
    }
    // args[1] is parsed as a section index; a non-numeric value throws NumberFormatException.
    if (source.args[0].equals("copy")) {
      source.handler.body.selectedSection = Integer.valueOf(source.args[1]);
      source.handler.body.startEdit("insertmore", "");
      return;
    }

    if (source.args[0].equals("followmouse")) {
      source.handler.body.selectedSection = Integer.valueOf(source.args[1]);
      // A value of -1 means follow-mouse zoom is not possible here. The message falls back to the
      // inline text when no display text is found.
      if (source.handler.body.selectedSection == -1) {
        // "followmouse" zoom not possible.
        DialogHost.showMessage(source.handler.body.displayProperties.getText(source.handler.body.bodyName,
            "zoom.cantmousefollow.html",
            "You can't use \"Follow the mouse\" zooming on this section since the capture size is the same as the current video size."));
        return;
      }
      source.handler.body.startEdit("zoom", "followmouse");
      return;
    }

    // refresh the current first tool before the new one is added
    if (!source.handler.body.overlaysOnly && !source.handler.body.entries.isEmpty()) {
      source.handler.body.updateEntryHtml(source.handler.body.entries.get(0), false, false);
      source.handler.body.entries.get(0).panel.updateText();
    }

    // ok, add the tool to our panel
    String sectionId;
    // Transition ids get the body's transition type appended, so a type such as "fade" gives
    // "transition.fade".
    if (source.args[1].equals("transition")) {
      sectionId = source.args[1] + "."
          + source.handler.body.transitionType;
    } else {
      sectionId = source.args[1];
    }
    source.handler.sections.add(sectionId,
        Long.valueOf(source.args[2]),
        Long.valueOf(source.args[3]),
        source.args[4],
        Long.valueOf(source.args[5]),
        false);

    // The entry at index 0 is treated as the tool just added by sections.add.
    ToolEntry tool = source.handler.body.entries.get(0);
    // The overlay flag is true only when the overlays-only filter is on and this tool is an
    // overlay image.
    source.handler.body.updateEntryHtml(tool,
        source.handler.body.overlaysOnly && tool.toolType == EditBody.ToolType.overlayimg,
        false);

    // the new tool's panel goes at the top
    source.handler.body.toolbar.getHistoryPanel().add(tool.panel.getPanel(), 0);
    source.handler.body.refreshEditList();
    // Only cut and trim sections restart playback here.
    if (sectionId.equals("cut") ||
        sectionId.equals("trim")) {
      source.handler.body.playback();
    }
  }
}
