/*
 * Hides the dialog panel, then runs the host's ready action, but only when the data loader reports
 * no missing jars.
 */
package com.lorromex.editor.gui;

import com.lorromex.editor.DialogHost;
import com.lorromex.editor.GoogleDataLoader;

class RunIfNotBusy implements Runnable {

    final DownloadHost host;

    RunIfNotBusy(DownloadHost host) {
      this.host = host;
    }

    public void run() {
      DialogHost.hidePanel();

      if (!GoogleDataLoader.hasMissingJars())
        host.onReady.run();
    }
  }
