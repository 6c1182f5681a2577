/*
 * Queued by PublishOptionsRunner after the options panel closes. It reloads the publisher's
 * session.
 */
package com.lorromex.edit.publish;

class PublishDoneRunner implements Runnable {

  final PublishOptionsRunner parent;

  PublishDoneRunner(PublishOptionsRunner publishOptionsRunner) {
    this.parent = publishOptionsRunner;
  }

  @Override
  public void run() {
    parent.publisher.session.reload();
  }

}
