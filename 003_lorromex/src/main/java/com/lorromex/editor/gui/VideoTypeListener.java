package com.lorromex.editor.gui;

import com.lorromex.editor.EditorManager;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * Guards the video type combo like the other pro-only combos, then applies the chosen type: the
 * quality choice shows only for mp4 in pro sessions, a GIF gets a note, and the choice is saved
 * under "publishVideoType", where the form reads it back.
 */
class VideoTypeListener extends SelectionGuardListener {
    final boolean isPro;

    VideoTypeListener(ActionPanelController panel, JComboBox combo, boolean allowEmpty, boolean isPro) {
        super(panel, combo, allowEmpty);
        this.isPro = isPro;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        Object type = publishPanel.videoTypeCombo.getSelectedItem();
        publishPanel.qualityPanel.setVisible(type == ActionPanel.VideoType.mp4 && isPro);
        if (type == ActionPanel.VideoType.gif) {
            publishPanel.showInfoMessage("<b>Note:</b> Animated GIFs should only be used to save very short videos.");
        } else {
            publishPanel.hideMessage();
            publishPanel.applyRescale();
        }
        EditorManager.getSettings().put("publishVideoType", type);
        EditorManager.getSettings().save();
    }
}
