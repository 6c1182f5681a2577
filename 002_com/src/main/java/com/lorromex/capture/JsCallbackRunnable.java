/*
 * Calls the applet's m_jsCallBack with a stored callback id, wrapped as a Runnable so it can be
 * handed to any thread.
 */
package com.lorromex.capture;

class JsCallbackRunnable implements Runnable {
    final BaseApplet applet;
    final String callbackId;

    JsCallbackRunnable(BaseApplet applet, String callbackId) {
        this.applet = applet;
        this.callbackId = callbackId;
    }

    public void run() {
        this.applet.m_jsCallBack.call(this.callbackId);
    }
}
