package com.lorromex.editor.body;

class BuildExistingListTask implements Runnable {
  BuildExistingListTask(EditBodyMessageHandler messageHandler, String id){
    owner=messageHandler;
    this.path=id;
  }

  final EditBodyMessageHandler owner;
  final String path;

  public void run() {
    owner.editBody.buildExistingList(path);
  }
}
