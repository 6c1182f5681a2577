/*
 * Restarts playback of the editor body, stopping it before starting it again.
 */
package com.lorromex.editor.body;

class NormalizeRefreshTask implements Runnable {

  final NormalizeToggleListener listener;

  NormalizeRefreshTask(NormalizeToggleListener normalizeToggleListener) {
    listener = normalizeToggleListener;
  }

  @Override
  public void run() {
    listener.section.body.stopPlayback();
    listener.section.body.startPlayback();
  }
}
