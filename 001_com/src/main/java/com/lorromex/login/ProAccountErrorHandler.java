/*
 * On the event thread, switches the login box to the pro account panel. It then queues a second
 * task that writes the error text onto the button that panel call returned.
 */
package com.lorromex.login;

import com.lorromex.display.EditButton;
import com.lorromex.login.LoginBox.Callbacks.Error;

import java.awt.EventQueue;

class ProAccountErrorHandler implements Runnable
    {
    final Error error;
    
    ProAccountErrorHandler( ProAccountLoginCallback callback, Error error)
        {
        this.callback = callback;
        this.error = error;
        }
    
    final ProAccountLoginCallback callback;
    
    public void run()
        {
        EditButton button = callback.task.listener.loginBox.showProAccountPanel();
        // The status update is queued behind any events that the panel switch posted.
        EventQueue.invokeLater( new ProAccountErrorStatusUpdate( this, button ) );
        }
    }
