package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Vimeo embed privacy: the allowed sites field shows only for "approved" sites. */
class EmbedPrivacyListener implements ActionListener {
    final ActionPanelController panel;

    EmbedPrivacyListener(ActionPanelController panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.sitesPanel.setVisible(panel.embedPrivacyCombo.getSelectedItem() == ActionPanel.VimeoEmbedPrivacy.approved);
    }
}
