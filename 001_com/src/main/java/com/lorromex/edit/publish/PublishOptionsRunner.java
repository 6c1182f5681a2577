/*
 * Closes the active publish options panel. It then queues a session reload on the event thread, so
 * the reload runs after the close.
 */
package com.lorromex.edit.publish;

import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.PublishOptionsPanel;

import java.awt.EventQueue;

class PublishOptionsRunner implements Runnable {

  final PublishOptions options;
  final BasePublisher publisher;

  PublishOptionsRunner(BasePublisher basePublisher, PublishOptions panel) {
    this.publisher = basePublisher;
    this.options = panel;
  }

  @Override
  public void run() {
    // The options must be a PublishOptionsPanel; any other implementation throws
    // ClassCastException here.
    PublishOptionsPanel pub = (PublishOptionsPanel)(options);
    pub.closeActive();
    EventQueue.invokeLater(new PublishDoneRunner(this));

  }
}
