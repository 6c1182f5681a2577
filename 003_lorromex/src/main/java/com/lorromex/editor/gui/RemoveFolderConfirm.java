package com.lorromex.editor.gui;

import com.lorromex.GoogleDocsFolder;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.VisibilityListener;

import java.io.Serializable;

/**
 * Confirmed removal of a folder from the previously used Drive folders: it leaves the combo and the
 * list saved for the account.
 */
class RemoveFolderConfirm implements VisibilityListener {
    final FolderActionHandler owner;
    final GoogleDocsFolder folder;

    RemoveFolderConfirm(FolderActionHandler owner, GoogleDocsFolder folder) {
        this.owner = owner;
        this.folder = folder;
    }

    public void onVisibilityChanged(boolean confirmed) {
        if (!confirmed) {
            return;
        }
        ActionPanelController panel = owner.publishPanel;
        panel.googleDocsFolders.remove(folder);
        EditorManager.getSettings().put("lastGoogleDocsFolders-" + panel.accountChooser.getSelectedEmail(),
                (Serializable) panel.googleDocsFolders);
        EditorManager.getSettings().save();
        panel.folderCombo.removeItem(folder);
    }
}
