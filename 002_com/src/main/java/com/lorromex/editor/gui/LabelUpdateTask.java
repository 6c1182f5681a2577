/*
 * Sets the action panel's title and, when detail text is given, its description; a null detail
 * leaves the current description as it is.
 */
package com.lorromex.editor.gui;

class LabelUpdateTask implements Runnable {
  final ActionPanel owner;
    final String text;
  final String detailText;

    LabelUpdateTask(ActionPanel owner, String text, String detailText) {
    this.owner = owner;
        this.text = text;
    this.detailText = detailText;
  }

  @Override
  public void run() {
        this.owner.setTitle(this.text);
    if (this.detailText != null) {
      this.owner.setDescription(this.detailText);
    }
  }
}
