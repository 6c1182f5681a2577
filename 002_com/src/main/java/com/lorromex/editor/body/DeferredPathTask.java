package com.lorromex.editor.body;

class DeferredPathTask implements Runnable {
  DeferredPathTask(EditBodyMessageHandler messageHandler, String id){
    owner=messageHandler;
    this.path=id;
  }

  final EditBodyMessageHandler owner;
  final String path;

  public void run() {
    owner.editBody.loadExistingList(path);
  }
}
