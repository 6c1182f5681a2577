/*
 * On the event thread, writes the frame's position and duration as text into the tool item, then
 * redraws the controls and the draggable window.
 */
package com.lorromex.display;

class CaptureCompletionTask
  implements Runnable
{
  final CaptureCompletionListener listener;

  CaptureCompletionTask(CaptureCompletionListener captureCompletionListener)
  {
    this.listener = captureCompletionListener;
  }

  @Override
  public void run()
  {
    long duration = Math.min(this.listener.includeEnd ? this.listener.frame.duration : this.listener.frame.maxTime, this.listener.frame.maxTime);
    if (!this.listener.includeEnd)
    {
      // Without includeEnd, the duration rounds maxTime up to whole minutes: 150000 gives 120000
      // plus 60000, so 180000; below 60000 it stays maxTime, and exactly 60000 stays 60000.
      duration = this.listener.frame.maxTime / 60000L * 60000L;
      if ((this.listener.frame.maxTime % 60000L != 0L) && (this.listener.frame.maxTime > 60000L))
        duration += 60000L;
      else if (this.listener.frame.maxTime < 60000L) duration = this.listener.frame.maxTime;
    }

    // Clamped so the shown position never exceeds maxTime.
    long position = Math.min(this.listener.frame.position, this.listener.frame.maxTime);
    this.listener.item.setText(this.listener.frame.formatTime(position, this.listener.includeEnd), this.listener.frame.formatTime(duration, this.listener.includeEnd), this.listener.frame.formatPosition(duration, this.listener.includeEnd));
    this.listener.frame.renderControls();
    this.listener.frame.draggableFrame.repaintWindow();
  }
}
