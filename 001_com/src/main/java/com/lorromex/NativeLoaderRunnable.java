/*
 * Runnable that calls NativeFFmpegLoader.setup, for places that need the setup as a Runnable.
 */
package com.lorromex;

final class NativeLoaderRunnable implements Runnable {
  public void run() {
    NativeFFmpegLoader.setup();
  }
}
