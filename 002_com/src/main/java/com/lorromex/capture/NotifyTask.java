package com.lorromex.capture;

// calls back out to JS without any arguments
class NotifyTask implements Runnable {
  final BaseApplet applet; // applet holding the JS callback
  final String callbackId; // callback to call

  /**
   * The method argument is used as the JS callback id.
   */
  NotifyTask(BaseApplet applet, String method) {
    this.applet = applet;
    this.callbackId = method;
  }

  public void run() {
    applet.m_jsCallBack.call(callbackId);
  }
}
