/*
 * Runs a Runnable on a new thread at construction. The stop method sets a flag and then interrupts
 * that thread.
 */
package com.lorromex.common;

public class InterruptibleRunner {
  boolean stopped = false;
  private Thread thread;

  public InterruptibleRunner(Runnable r) {
    this.thread = new Thread(new ThreadRunnable(this, r));
    this.thread.start();
  }


  public void stop() {
    this.stopped = true;
    this.thread.interrupt();
  }
}
