/*
 * Shows the extra privacy input row only for the password and users privacy options. The row's
 * label is switched to match the chosen option.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VimeoPrivacyPasswordListener implements ActionListener {
    final ActionPanel owner;

    VimeoPrivacyPasswordListener(ActionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ActionPanel.VimeoPrivacy privacy = (ActionPanel.VimeoPrivacy) owner.privacyCombo.getSelectedItem();

        // Both options reuse the same panel; only the label text differs between them. Any other
        // option, including a null selection, hides the panel.
        if (privacy == ActionPanel.VimeoPrivacy.password || privacy == ActionPanel.VimeoPrivacy.users) {
            owner.privacyPasswordLabel.setText(privacy == ActionPanel.VimeoPrivacy.password ? "Password: " : "Users: ");
            owner.privacyPasswordPanel.setVisible(true);
        } else {
            owner.privacyPasswordPanel.setVisible(false);
        }
    }
}
