/*
 * Keeps running and paused flags for playback and calls onStart, onPause or onStop only when a
 * call changes them. pause works even before start, stop leaves paused set, and the next start
 * clears it.
 */
package com.lorromex;

public abstract class PausableState
  implements PlaybackControl
{
  boolean running = false;
  boolean paused = false;
  
  public void start()
  {
    if ((this.running) && (!this.paused)) {
      return;
    }
    this.running = true;
    this.paused = false;
    onStart();
  }
  
  public void pause()
  {
    if (this.paused) {
      return;
    }
    this.paused = true;
    onPause();
  }
  
  public void stop()
  {
    if (!this.running) {
      return;
    }
    this.running = false;
    onStop();
  }
  
  public boolean isRunning()
  {
    return (this.running) && (!this.paused);
  }
  
  public boolean isPaused()
  {
    return this.paused;
  }
  
  protected abstract void onStart();
  
  protected abstract void onPause();
  
  protected abstract void onStop();
}
