/*
 * Runs from the event queue for CancelListener and calls the login box's onClose callback.
 */
package com.lorromex.login;

class CancelTask implements Runnable
    {
    final CancelListener listener;
    
    CancelTask( CancelListener listener )
        {
        this.listener = listener;
        }
    
    public void run()
        {
        listener.loginBox.m_callbacks.onClose();
        }
    }
