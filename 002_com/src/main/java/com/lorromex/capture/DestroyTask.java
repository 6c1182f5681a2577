/*
 * A Runnable that calls the applet's destroy() when run.
 */
package com.lorromex.capture;

class DestroyTask implements Runnable {
  final BaseApplet applet;

  DestroyTask(BaseApplet applet) {
    this.applet = applet;
  }

  public void run() {
    applet.destroy();
  }
}
