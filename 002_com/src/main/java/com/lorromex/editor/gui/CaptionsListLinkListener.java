package com.lorromex.editor.gui;

import com.lorromex.CaptionTrack;
import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;

import java.awt.Dimension;

/**
 * The links of the captions list: "load" opens the caption load box, a label click turns that
 * track on or off, "remove=<id>" deletes the track file and shows the list again.
 */
class CaptionsListLinkListener extends ActionHandlerBase {
    final ActionPanel panel;

    CaptionsListLinkListener(ActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAction(String action, String arg) {
        Log.debug((Object) ("==== Clicked caption action: " + action + " arg: " + arg));
        // Checked in order: load on the arg, label on the action, remove on the arg.
        if (arg.equals("load")) {
            panel.captionsLoadPanel.setVisible(true);
            panel.captionsLoadPanel.setMaximumSize(new Dimension(230, 310));
            EditorController.showPanelDialog(panel.captionsLoadPanel);
        } else if (action.equals("label")) {
            panel.toggleCaptions(arg);
        } else if (arg.startsWith("remove")) {
            // Expects "remove=<id>". The track leaves the selection before its file goes.
            String id = arg.split("=")[1];
            if (panel.selectedCaptions.contains(id)) {
                panel.deselectCaptions(id);
            }
            CaptionTrack.deleteTrackFile(id);
            panel.loadCaptionsList();
        }
    }
}
