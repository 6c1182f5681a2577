/*
 * Runs on the event thread after InitTask's download fails: it shows the upload button again and
 * displays a network error message.
 */
package com.lorromex.editor.gui;

class DownloadFailureNotifier implements Runnable {
  final InitTask owner;

  DownloadFailureNotifier(InitTask owner) {
    this.owner = owner;
  }

  public void run() {
    this.owner.owner.uploadButton.setVisible(true);
    this.owner.owner.showError("Sorry, we failed to download a file we need.  Is your network restricted?");
  }
}
