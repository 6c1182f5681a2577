/*
 * Applies a chosen visibility to a publish panel. It records the choice as both the panel's
 * current and the static default visibility, tabs the matching option button and sets the
 * description text. It then adds or removes the authenticated option and the password panel,
 * relays out the window, and notifies the publish listener last. Components are added only when
 * absent and removed only when present, so repeating it for the same state changes nothing in the
 * layout.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.FormUtils;
import com.lorromex.tray.TraySessionManager;

class VisibilityUpdateTask implements Runnable {

    final PublishPanel.Visibility visibility;
    final PublishPanel panel;

    VisibilityUpdateTask(PublishPanel publishPanel, PublishPanel.Visibility visibility) {
        panel = publishPanel;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // defaultVisibility is static, so this choice is shared with every PublishPanel.
        PublishPanel.defaultVisibility = panel.currentVisibility = visibility;
        // Fallback suffix, kept for any visibility outside the four cases below.
        String descriptionPropSuffix = "unlisted";
        switch (visibility) {
            case Authenticated:
                panel.authenticatedEditButton.setTabbed(true);
                descriptionPropSuffix = "authenticated";
                break;
            case Unlisted:
                panel.unlistedEditButton.setTabbed(true);
                descriptionPropSuffix = "unlisted";
                break;
            case PasswordProtected:
                panel.passwordProtectedEditButton.setTabbed(true);
                descriptionPropSuffix = "passwordProtected";
                break;
            case Public:
                panel.publicEditButton.setTabbed(true);
                descriptionPropSuffix = "public";

        }
        //show or hide authenticated option
        if (TraySessionManager.isTeam()) {
            // Inserted at index 0, so the authenticated option comes first among the access
            // options in team sessions.
            if (!FormUtils.contains(panel.authenticatedPanel, panel.accessPanel)) {
                panel.accessPanel.add(panel.authenticatedPanel, 0);
            }
        } else {
            if (FormUtils.contains(panel.authenticatedPanel, panel.accessPanel)) {
                panel.accessPanel.remove(panel.authenticatedPanel);
            }
        }

        // For example, PasswordProtected reads publishPanel.description.passwordProtected.text,
        // with the fixed text as the fallback.
        String descriptionText = panel.displayProperties.getValueOr("publishPanel.description." + descriptionPropSuffix + ".text",
                "Visibility description.");
        panel.descriptionEditButton.setReplacements(FormUtils.replacements("REPLACE_TEXT", descriptionText));
        // show or hide password prompt
        if (PublishPanel.Visibility.PasswordProtected == visibility) {
            if (!FormUtils.contains(panel.passwordPanel, panel.outerPanel)) {
                // The password panel goes directly after the description button, and focus moves
                // to its field only when the panel is newly added.
                final int descIndex = FormUtils.indexOf(panel.descriptionEditButton, panel.outerPanel);
                panel.outerPanel.add(panel.passwordPanel, descIndex + 1);
                panel.passwordTextField.requestFocusInWindow();
            }
        } else {
            if (FormUtils.contains(panel.passwordPanel, panel.outerPanel)) {
                panel.outerPanel.remove(panel.passwordPanel);
            }
        }
        panel.updateWindowLayout();
        panel.publishListener.onVisibilityChanged(visibility);

    }
}
