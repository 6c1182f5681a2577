package com.lorromex.script;

/**
 * Shows the mic list again once the mics have changed.
 */
class MicListRefresher implements Runnable
{
   final RecorderMicListener listener;

   MicListRefresher(final RecorderMicListener listener) {
      this.listener = listener;
   }

   public void run() {
      this.listener.recorder.refreshView();
   }
}
