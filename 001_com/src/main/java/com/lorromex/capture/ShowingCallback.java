/*
 * Runnable that reports "showing" through the notifier's applet JS callback, passing the
 * notifier's session id with the array {"showing"}.
 */
package com.lorromex.capture;

    class ShowingCallback implements Runnable
    {
        public void run()
        {
            notifier.applet.m_jsCallBack.call(notifier.sessionId, new String[] {"showing"});
        }


        final ShowingNotifier notifier;


        ShowingCallback(ShowingNotifier notifier)
        {
            this.notifier = notifier;
        }
    }
