/*
 * Deselects the captions matching the given value, then reloads the action panel's captions list.
 */
package com.lorromex.editor.gui;

class DeferredRefresh implements Runnable {
  final ActionPanel owner;
  final String value;

  DeferredRefresh(ActionPanel owner, String value) {
    this.owner = owner;
    this.value = value;
  }

  @Override
  public void run() {
    this.owner.deselectCaptions(this.value);
    this.owner.loadCaptionsList();
  }
}
