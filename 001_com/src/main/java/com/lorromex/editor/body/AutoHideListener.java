/*
 * On each action, if playback is stopped and the body's auto-hide panel is visible, resets that
 * panel by passing null for both strings.
 */
package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoHideListener implements ActionListener {
  final Edit2Body body;

  AutoHideListener(Edit2Body body) {
    this.body = body;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (!body.isPlaying() && body.autoHidePanel.isVisible()) {
      body.updateAutoHidePanel((String) null, (String) null);
    }
  }
}
