/*
 * On the event thread, passes true to the task's callback if the Box publisher now resolves an
 * account, and false otherwise.
 */
package com.lorromex.edit.publish;

class BoxUiUpdater implements Runnable {
  final BoxRunCallback parent;

  BoxUiUpdater(BoxRunCallback parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.parent.callback.accept(parent.parent.box.resolveAccount() != null);
  }

}
