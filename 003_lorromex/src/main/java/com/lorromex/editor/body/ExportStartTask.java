/*
 * Starts the owner's worker thread when run. A second run throws IllegalThreadStateException,
 * since a Thread starts only once.
 */
package com.lorromex.editor.body;

class ExportStartTask implements Runnable {
  final ExportBody owner;

  ExportStartTask(ExportBody owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.workerThread.start();
  }
}
