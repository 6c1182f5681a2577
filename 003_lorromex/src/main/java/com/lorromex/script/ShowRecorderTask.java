/*
 * Runnable that sets up the recorder window, centres it over the parent bounds, shows it, and then
 * runs the follow-up task.
 */
package com.lorromex.script;

import java.awt.Rectangle;

class ShowRecorderTask implements Runnable
{
   final ScriptRecorder recorder;
   final Rectangle parentBounds;
   final Runnable afterShow;

   ShowRecorderTask(final ScriptRecorder recorder, final Rectangle parentBounds, final Runnable afterShow) {
      this.recorder = recorder;
      this.parentBounds = parentBounds;
      this.afterShow = afterShow;
   }

   public void run() {
      // The "title" string falls back to "Script Audio Recorder" when it is missing.
      this.recorder.setTitle(this.recorder.m_dp.resolveString(ScriptRecorder.resourcePrefix, "title", "Script Audio Recorder"));
      this.recorder.setResizable(false);
      // pack must run before the centring, which uses the packed width and height.
      this.recorder.pack();
      // For example, parent bounds (0,0,800,600) and a 400×300 recorder give (200,150). Negative
      // results are clamped to 0.
      this.recorder.setLocation(Math.max(0, this.parentBounds.x + this.parentBounds.width / 2 - this.recorder.getWidth() / 2), Math.max(0, this.parentBounds.y + this.parentBounds.height / 2 - this.recorder.getHeight() / 2));
      this.recorder.setVisible(true);
      // The update timer is stopped once setVisible returns, and afterShow runs last.
      this.recorder.m_updateTimer.stop();
      this.afterShow.run();
   }
}
