/*
 * Runnable that passes its stored string to the applet's JS callback on each run, the same way
 * JsCallbackTask does.
 */
package com.lorromex.capture;

    class JsCallbackTaskAlt implements Runnable
    {

        public void run()
        {
            applet.m_jsCallBack.call(text);
        }

        final BaseApplet applet;
        final String text;

        JsCallbackTaskAlt(BaseApplet applet, String state)
        {
            this.applet = applet;
            text = state;
        }
    }
