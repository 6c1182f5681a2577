/*
 * Restarts playback of the editor body, stopping it before starting it again.
 */
package com.lorromex.editor.body;

class LoopMusicRefreshTask implements Runnable {

  final LoopMusicToggleListener listener;

  LoopMusicRefreshTask(LoopMusicToggleListener loopMusicToggleListener) {
    listener = loopMusicToggleListener;
  }

  @Override
  public void run() {
    listener.section.body.stopPlayback();
    listener.section.body.startPlayback();
  }
}
