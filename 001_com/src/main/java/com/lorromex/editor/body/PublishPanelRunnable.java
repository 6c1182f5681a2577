/*
 * Rebuilds the owner's form panel for a publish type. It clears the panel, adds either the custom
 * upload panel or a labelled publish panel wrapped in a form, and appends the given button last.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.edit.publish.PublishType;

class PublishPanelRunnable implements Runnable {
    final Edit2PreviewBody owner;
    final PublishType type;
    final String label;
    final EditButton button;

    PublishPanelRunnable(Edit2PreviewBody owner, PublishType type, String label, EditButton button) {
        this.owner = owner;
        this.type = type;
        this.label = label;
        this.button = button;
    }

    @Override
    public void run() {
        owner.formPanel.removeAll();
        if (type == PublishType.customUpload) {
            owner.formPanel.add(owner.wrapInForm(
                    owner.createCustomPanel()));
        } else {
            // Only the non-custom panel is kept in screenshotPanel; the custom branch leaves that
            // field unchanged.
            owner.screenshotPanel = owner.wrapInForm(
                    owner.createPublishPanel(type, label));
            owner.formPanel.add(owner.screenshotPanel);
        }
        owner.formPanel.add(button);
    }
}
