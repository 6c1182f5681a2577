package com.lorromex.editor.body;

import com.lorromex.common.TmpDir;

class DocumentReloadTask implements Runnable {
  final ExportTask host;

  DocumentReloadTask(ExportTask host) {
    this.host = host;
  }

  @Override
  public void run() {
    // Export with deleteOnSuccess: the exported recording is marked deleted (it can be taken back).
    TmpDir.moveToTrash(host.location);
  }
}
