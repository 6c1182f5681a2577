/*
 * Clears the chosen folder by reporting a null selection to the panel's folder service when the
 * action fires.
 */
package com.lorromex.editor.gui;

import com.lorromex.GoogleDocsFolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearFolderAction implements ActionListener {
    final ChooseGoogleDocFolder folderPanel;

    ClearFolderAction(ChooseGoogleDocFolder folderPanel) {
      this.folderPanel = folderPanel;
    }

    public void actionPerformed(ActionEvent arg0) {
      // The cast gives the null argument a type, so the call resolves to the method that takes a
      // GoogleDocsFolder.
      folderPanel.folderService
          .onFolderSelected((GoogleDocsFolder) null);
    }
  }
