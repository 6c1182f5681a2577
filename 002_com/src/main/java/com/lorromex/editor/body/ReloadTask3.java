package com.lorromex.editor.body;

class ReloadTask3 implements Runnable {
  ReloadTask3(EditBodyMessageHandler messageHandler, String id){
    owner=messageHandler;
    this.path=id;
  }

  final EditBodyMessageHandler owner;
  final String path;

  public void run() {
    owner.editBody.buildExistingList(path);
  }
}
