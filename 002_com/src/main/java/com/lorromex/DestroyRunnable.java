package com.lorromex;

/**
 * Run by the applet's thread-death watcher when its thread is killed without a stop: the applet
 * then tears itself down as on destroy.
 */
class DestroyRunnable implements Runnable {
  final LorroMexActionApplet applet;

  DestroyRunnable(LorroMexActionApplet applet) {
    this.applet = applet;
  }

  public void run() {
    applet.destroy();
  }
}
