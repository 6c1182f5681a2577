/*
 * Queued by CaptionsSaveTask after the session caption is set. It refreshes the publisher's
 * session and then commits it, in that order.
 */
package com.lorromex.edit.publish;

class CaptionsFinishTask implements Runnable {
  final CaptionsSaveTask parent;

  CaptionsFinishTask(CaptionsSaveTask captionsSaveTask) {
    this.parent = captionsSaveTask;
  }

  @Override
  public void run() {
    parent.publisher.session.refresh();
    parent.publisher.session.commit();
  }
}
