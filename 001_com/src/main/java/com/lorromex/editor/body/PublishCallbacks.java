/*
 * Relays publish status to the single panel and window that PublishPanelCallback stored in shared
 * one-element arrays.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.StatusListener;

class PublishCallbacks implements StatusListener {
  final PublishPanelHandler handler;

  PublishCallbacks(PublishPanelHandler publishPanelHandler) {
    handler = publishPanelHandler;
  }

  @Override
  public void onStarted() {
    handler.panels[0].setPublishing(true);
  }

  /** The publish panel shows no progress. */
  @Override
  public void onProgress(int progress) {
  }

  @Override
  public void onMessage(String text) {
    handler.panels[0].setPublishing(false);
    // A message ends publishing and is shown as an error.
    handler.panels[0].showPublishError(text);
  }

  @Override
  public void onError(String error) {
    handler.panels[0].setPublishing(false);
    // An error also destroys the window.
    handler.windows[0].destroy();
  }
}
