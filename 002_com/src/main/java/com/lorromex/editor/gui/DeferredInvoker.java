/*
 * Posts FocusFieldTask to the event queue, so it runs after events already queued rather than
 * during this call.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;

class DeferredInvoker implements Runnable {
  final LocationDetailsForm owner;

  DeferredInvoker(LocationDetailsForm owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    EventQueue.invokeLater(new FocusFieldTask(this));
  }
}
