/*
 * Shows the pro page panel after the browser login required by a pro page. It then queues a
 * ProPageErrorStatusUpdate that writes the error onto the returned button; the login box is
 * reached back through the callbacks to ProPageSubmitListener.
 */
package com.lorromex.login;

import com.lorromex.display.EditButton;
import com.lorromex.login.LoginBox.Callbacks.Error;

import java.awt.EventQueue;

class ProPageErrorHandler implements Runnable
    {
    final Error error;
    
    ProPageErrorHandler( ProPageRequiresLoginCallback callback, Error error )
        {
        this.callback = callback;
        this.error = error;
        }
    
    final ProPageRequiresLoginCallback callback;
    
    public void run()
        {
        final EditButton button = callback.handler.callback.submit.loginBox.showProPagePanel();
        EventQueue.invokeLater( new ProPageErrorStatusUpdate( this, button ) );
        }
    }
