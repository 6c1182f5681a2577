/*
 * Shows the extra label row only for the password and users privacy choices, with a title to
 * match.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrivacyActionListener implements ActionListener {
    final ActionPanelController publishPanel;

    PrivacyActionListener(ActionPanelController publishPanel) {
        this.publishPanel = publishPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        ActionPanel.VimeoPrivacy choice = (ActionPanel.VimeoPrivacy)
                publishPanel.privacyCombo.getSelectedItem();
        // A null selection matches neither constant and hides the row; the cast needs every item
        // to be a VimeoPrivacy.
        if (choice == ActionPanel.VimeoPrivacy.password ||
        	choice == ActionPanel.VimeoPrivacy.users) {
            publishPanel.labelLabel.setText(choice == ActionPanel.VimeoPrivacy.password ? "Password: " : "Users: ");
            publishPanel.labelPanel.setVisible(true);
        } else {
            publishPanel.labelPanel.setVisible(false);
        }
    }
}
