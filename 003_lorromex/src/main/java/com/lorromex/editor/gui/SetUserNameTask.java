/*
 * Lists the folders of the account selected in the publish panel's account chooser and hands the
 * list to the callback on whatever thread runs this task.
 */
package com.lorromex.editor.gui;

import com.lorromex.GoogleDocsUploader;

class SetUserNameTask implements Runnable {
    final ListCallback callback;
    final GoogleFolderCallback owner;
    
    SetUserNameTask(GoogleFolderCallback owner, ListCallback callback){
      this.owner = owner;
      this.callback = callback;
    }
    public void run() {
      callback.onItems(GoogleDocsUploader.listFolders(owner.owner.publishPanel.accountChooser.getSelectedEmail()));
    }
  }
