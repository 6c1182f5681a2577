/*
 * Hides the dialog panel, then uses the host's dialog to show a message that a needed file could
 * not be downloaded.
 */
package com.lorromex.editor.gui;

import com.lorromex.editor.DialogHost;

class DownloadFailedNotifier implements Runnable {
    final DownloadHost host;
    
    DownloadFailedNotifier(DownloadHost host) {
      this.host = host;
    }
    
    public void run() {
      DialogHost.hidePanel();
      host.dialogHost.showMessage("Sorry, we failed to download a file we need.  Is your network restricted?");
    }
  }
