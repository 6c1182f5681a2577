/*
 * Runnable that passes the string given at construction to the applet's JS callback each time it
 * runs.
 */
package com.lorromex.capture;

    class JsCallbackTask implements Runnable
    {

        public void run()
        {
            applet.m_jsCallBack.call(text);
        }

        final BaseApplet applet;
        final String text;

        JsCallbackTask(BaseApplet applet, String state)
        {
            this.applet = applet;
            text = state;
        }
    }
