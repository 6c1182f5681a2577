/*
 * Restarts playback of the editor body, stopping it before starting it again.
 */
package com.lorromex.editor.body;

class RemoveNoiseRefreshTask implements Runnable {

  final RemoveNoiseToggleListener listener;

  RemoveNoiseRefreshTask(RemoveNoiseToggleListener removeNoiseToggleListener) {
    listener = removeNoiseToggleListener;
  }

  @Override
  public void run() {
    listener.section.body.stopPlayback();
    listener.section.body.startPlayback();
  }
}
