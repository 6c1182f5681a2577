/*
 * Handles caption actions from the publish panel: info "load" opens the captions load panel in a
 * dialog, action "label" toggles captions by info, and info "remove=<id>" deletes that caption set
 * and refreshes the list.
 */
package com.lorromex.editor.gui;

import com.lorromex.CaptionLoader;
import com.lorromex.common.ControlListener;
import com.lorromex.common.Logger;
import com.lorromex.editor.DialogHost;

import java.awt.Dimension;

class CaptionActionHandler extends ControlListener {
    final ActionPanelController publishPanel;

    CaptionActionHandler(ActionPanelController publishPanel) {
        this.publishPanel = publishPanel;
    }

    @Override
    public void onAction(String action, String info) {
        Logger.log((Object) ("==== Clicked caption action: " + action + " arg: " + info));

        // This check comes first, so info "load" wins even when the action is "label".
        if (info.equals("load")) {
            publishPanel.captionsLoadPanel.setVisible(true);
            publishPanel.captionsLoadPanel.setMaximumSize(new Dimension(230, 310));
            DialogHost.showPanel(publishPanel.captionsLoadPanel);

        } else if (action.equals("label")) {
            publishPanel.toggleCaptions(info);

        } else if (info.startsWith("remove")) {
            // For "remove=abc" the id is "abc", but info without "=" throws
            // ArrayIndexOutOfBoundsException here.
            String id = info.split("=")[1];
            CaptionLoader.remove(id);
            publishPanel.removeCaptions(id);
            publishPanel.loadCaptionsList();
        }
    }
}
