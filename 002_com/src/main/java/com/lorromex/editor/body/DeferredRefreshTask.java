/*
 * Runnable that refreshes the script view of the playback listener's edit body when it is run.
 */
package com.lorromex.editor.body;

class DeferredRefreshTask implements Runnable {

  DeferredRefreshTask(PlaybackListener owner){
    this.owner=owner;
  }

  final PlaybackListener owner;

  public void run() {
    owner.editBody.refreshScriptView();
  }
}
