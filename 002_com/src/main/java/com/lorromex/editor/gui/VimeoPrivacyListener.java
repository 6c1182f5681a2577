/*
 * Shows the embed sites panel only while the embed combo's selection is the approved privacy
 * value; any other choice, or no selection, hides it.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VimeoPrivacyListener implements ActionListener {

    final ActionPanel editor;

    VimeoPrivacyListener(ActionPanel editor) {
        this.editor=editor;
    }

    public void actionPerformed(ActionEvent e) {
        if( (ActionPanel.VimeoEmbedPrivacy)editor.embedCombo.getSelectedItem()== ActionPanel.VimeoEmbedPrivacy.approved) {
            editor.embedSitesPanel.setVisible(true);
        }
        else {
            editor.embedSitesPanel.setVisible(false);
        }
    }
}
