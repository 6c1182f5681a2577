package com.lorromex.capture.tasks;

import com.lorromex.common.TimeListener;

/**
 * Forwards playback time to the listener, reporting a second change only when the second or the
 * sample count differs.
 */
class PositionTracker implements TimeListener
{
  PositionTracker(PlaybackController owner)
  {
    this.owner = owner;
    // -1 makes the first onTime always report, since time / 1000 is never -1 for non-negative
    // time.
    lastSecond = -1;
    lastSampleCount = -1;
  }

  final PlaybackController owner;
  int lastSecond;
  long lastSampleCount;

  @Override
  public void onTime(long time)
  {
    int second = (int)(time / 1000);

    long sampleCount = owner.getFrameCount();

    // A changed sample count within the same second also re-reports, so a changed duration reaches
    // the listener.
    if ((lastSecond != second) || (lastSampleCount != sampleCount))
    {
      owner.listener.onFrame(second, (int) owner.getDuration(), false);
      lastSecond = second;
      lastSampleCount = sampleCount;
    }

    owner.listener.onTime(time);

  }

  @Override
  public void onDone(boolean completed)
  {
    // Only an incomplete finish reports stop.
    if (!completed)
      owner.listener.onFinish();
  }
}
