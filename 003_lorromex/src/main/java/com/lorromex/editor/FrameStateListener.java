/*
 * Result callback that queues a RetryPanelRunner on the event thread when the result is false; a
 * true result does nothing.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class FrameStateListener implements ResultCallback
{

    public void onResult(boolean show)
    {
        if (!show)
            EventQueue.invokeLater(new RetryPanelRunner(this));
    }
    
    FrameStateListener(OAuthLinkListener listener)
    {
        super();
        owner = listener;
    }
    
    final OAuthLinkListener owner;
}
