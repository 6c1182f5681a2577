/*
 * Routes caption link actions from the action panel: load opens the caption panel in a dialog,
 * label renames, and remove deletes a track.
 */
package com.lorromex.editor.gui;

import com.lorromex.CaptionTrack;
import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;

import java.awt.Dimension;

class CaptionActionHandler extends ActionHandlerBase {

    final ActionPanel editor;

    CaptionActionHandler(ActionPanel editor) {
        this.editor=editor;
    }

    @Override
    public void handleCaptionAction(String action, final String arg) {

        Log.info((Object) ("==== Clicked caption action: "+action+" arg: "+arg));

        // Checked in this order: arg is load, then action is label, then arg starts with remove;
        // arg must be non-null.
        if(arg.equals("load")) {

            editor.captionPanel.setVisible(true);
            editor.captionPanel.setMaximumSize(new Dimension(230,310));

            EditorController.showPanelDialog(
                    editor.captionPanel
            );
        }
        else if(action.equals("label")) {
            editor.setCaptionLabel(arg);
        }
        else if(arg.startsWith("remove")) {

            // Takes the text after the first '=': remove=abc yields abc, and an arg without '='
            // throws ArrayIndexOutOfBoundsException.
            String trackId =arg.split("=")[1];
            // The track file is deleted before the panel drops the track and redraws its list.
            CaptionTrack.deleteTrackFile(trackId);
            editor.removeCaption(trackId);
            editor.refreshCaptions();
        }
    }
}
