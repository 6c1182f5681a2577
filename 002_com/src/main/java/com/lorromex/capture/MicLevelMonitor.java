/*
 * Runs an AudioCapture on one TargetDataLine, sending level updates to an IndexListener and
 * captured bytes to a ByteSink, which defaults to a NullProgressListener. start creates the
 * capture only if none exists and a line was given, and marks the capture as owning the line; stop
 * stops it and clears it so a later start builds a new one.
 */
package com.lorromex.capture;

import com.lorromex.AudioCapture;
import com.lorromex.ByteSink;
import com.lorromex.IndexListener;
import com.lorromex.common.Log2;

import javax.sound.sampled.TargetDataLine;

public class MicLevelMonitor
{
  private TargetDataLine line;
  private AudioCapture monitor;
  private ByteSink dataListener = new NullProgressListener(this);
  private IndexListener levelListener;

  public MicLevelMonitor(TargetDataLine line, IndexListener levelListener)
  {
    this.line = line;
    this.levelListener = levelListener;
  }

  /**
   * Takes effect only at the next start; a capture that is already running keeps its current sink.
   */
  public void setDataListener(ByteSink dataListener)  {
    this.dataListener = dataListener;
  }

  public void start()
  {
    if ((this.monitor != null) || (this.line == null)) return;

    Log2.info("Starting mic monitor.");

    this.monitor = new AudioCapture(this.line, 0L, this.dataListener);
    this.monitor.setOwnsLine(true);
    this.monitor.setListener(this.levelListener);
    this.monitor.start();
  }

  public void stop()
  {
    if (this.monitor == null) return;

    Log2.info("Stopping mic monitor.");

    this.monitor.stop();

    this.monitor = null;
  }
}
