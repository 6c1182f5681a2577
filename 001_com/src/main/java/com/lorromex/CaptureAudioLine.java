/*
 * Task that records from a TargetDataLine. Starting it runs a CaptureThread, which reads the line
 * and passes each buffer to the sink and peak levels to the listener; getPosition reports the
 * recording time in milliseconds. The capture thread writes elapsedMillis, finished and audioHung,
 * which getPosition reads, and a StallWatchdog may also set audioHung and stop the line. Stopping
 * waits for the thread to end.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import javax.sound.sampled.TargetDataLine;

public class CaptureAudioLine extends PausableTask {

  AudioBufferListener audioSink;
  TargetDataLine targetLine;
  long elapsedMillis;
  ValueChangeListener listener;
  private CaptureThread captureThread;
  private long startOffset;
  private long lastTimeMillis = 0;
  private long lastElapsed;
  boolean audioHung;
  boolean noWatchdog;
  private long maxPosition = 0;
  boolean finished = false;
  private boolean stopLineOnStop;

  /**
   * Shared by every capture; a value above 0 is applied to each buffer read, and 0 or less leaves
   * the audio untouched.
   */
  static float gainLevel = 0;

  public static void setGain(float gain) {
    CaptureAudioLine.gainLevel = gain;
  }

  public CaptureAudioLine(TargetDataLine targetLine,
                          long startOffset,
                          AudioBufferListener audioSink) {
    this(targetLine, startOffset, false, audioSink);
  }

  //startOffset: 毫秒
  public CaptureAudioLine(TargetDataLine targetLine,
                          long startOffset,
                          boolean noWatchdog,
                          AudioBufferListener audioSink) {
    this.startOffset = startOffset;
    this.audioSink = audioSink;
    this.targetLine = targetLine;
    this.noWatchdog = noWatchdog;
    captureThread = new CaptureThread(this);
  }

  public boolean isAudioHung() {
    return audioHung;
  }

  /**
   * When set, stopping halts the line first so a blocked read returns, and the join may interrupt
   * the thread.
   */
  public void setStopLineOnStop(boolean stopLineOnStop) {
    this.stopLineOnStop = stopLineOnStop;
  }

  @Override
  public synchronized void onStart() {
    Logger3.log("Start audio capture.");
    // A Thread can be started only once, so this task cannot be started twice.
    captureThread.start();
  }

  @Override
  public synchronized void onPause() {
    Logger3.log("Pausing audio capture.");
    throw new RuntimeException("Pause not implemented.");
  }

  @Override
  public synchronized void onStop() {
    Logger3.log("Stopping audio capture.");
    if (stopLineOnStop) {
      try {
        targetLine.stop();
      }
      catch (Exception ignored) {
        // ignore
      }
    }
    ThreadUtils.joinNamedThreadOptionallyInterrupting(captureThread,
                                                      "Audio Capture",
                                                      stopLineOnStop);
  }

  /**
   * @return position in milliseconds
   */
  @Override
  public long getPosition() {

    if (audioHung) {
      Logger3.log(
        "Asking for position after audio hang so throwing an exception.");
      throw new RuntimeException("Audio hang.");
    }
    else if (!isPlaying() && finished && lastElapsed == elapsedMillis) {
      Logger3.log(
        "Asking for position while not running so returning -1.");
      return -1;
    }
    // elapsedMillis moves only when a read completes, so between updates the wall-clock time since
    // the last change is added, and maxPosition keeps results from going back. Example:
    // startOffset 1000 and elapsed 500 give 1500; 30 ms later with no update, 1530; if elapsed
    // then becomes 520, 1520 is raised to 1530.
    long offsetMillis;
    if (lastElapsed == elapsedMillis && lastTimeMillis != 0) {
      offsetMillis = System.currentTimeMillis() - lastTimeMillis;
    }
    else {
      lastTimeMillis = System.currentTimeMillis();
      offsetMillis = 0;
    }
    lastElapsed = elapsedMillis;
    long position = startOffset + lastElapsed + offsetMillis;
    if (maxPosition > position && maxPosition != 0) {
      position = maxPosition;
    }
    maxPosition = position;
    return position;
  }

  public void setListener(ValueChangeListener listener) {
    this.listener = listener;
  }
}
