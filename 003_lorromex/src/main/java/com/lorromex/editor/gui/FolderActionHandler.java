/*
 * Handles the "add" and "remove" folder messages, ignoring case, and ignores any other message.
 * Adding passes up to three checks in order: missing Google jars are awaited first, then an OAuth
 * account is asked for if none exists, and only then is the folder chooser shown in a dialog. Each
 * deferral hands this handler and the action to its callback.
 */
package com.lorromex.editor.gui;

import com.lorromex.GoogleDocsFolder;
import com.lorromex.common.AbstractLogListener;
import com.lorromex.common.Logger;
import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.DialogHost;

class FolderActionHandler extends AbstractLogListener {
    final ActionPanelController publishPanel;

    FolderActionHandler(ActionPanelController publishPanel) {
        this.publishPanel = publishPanel;
    }

    @Override
    protected void onMessage(final String action) {
        if (action.equalsIgnoreCase("add")) {
            if (GoogleDataLoader.hasMissingJars()) {
                publishPanel.waitForGoogleJars(new MessageRunnable(this, action));
            } else if (!publishPanel.accountChooser.hasAccounts()) {
                Logger.log((Object) "No oAuth account yet so forcing to get one for browsing folders.");
                publishPanel.accountChooser.showChooser(new AccountAddedHandler(this, action));
            } else {
                DialogHost.showPanel(new ChooseGoogleDocFolder(new GoogleFolderCallback(this)).getMainPanel());
            }
        } else if (action.equalsIgnoreCase("remove")) {
            // Index 0 can never be removed, because selecting it makes remove do nothing.
            if (publishPanel.folderCombo.getSelectedIndex() == 0) return;
            // The cast needs every item past index 0 to be a GoogleDocsFolder.
            final GoogleDocsFolder folder = (GoogleDocsFolder) publishPanel.folderCombo.getSelectedItem();

            // The folder's toString text goes inside bold markup in the prompt.
            DialogHost.showConfirm("Remove the <b>" + folder + "</b> folder from the list of previously used folders?",
                    "Remove", "Cancel", new RemoveFolderConfirm(this, folder));
        }
    }
}
