/*
 * Receives the result of a pro page password login and queues ProPageUrlErrorStatusUpdate on the
 * AWT event queue, which shows it as the submitting button's status.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;
import com.lorromex.login.LoginBox.Callbacks.Error;

import java.awt.EventQueue;

class ProPagePasswordCallback implements ResultCallback<Error>
    {
    ProPagePasswordCallback( ProPageSubmitListener submit )
        {
        this.submit = submit;
        }
    
    final ProPageSubmitListener submit;
    
    public void onResult( final Error error )
        {
        EventQueue.invokeLater( new ProPageUrlErrorStatusUpdate( this, error ) );
        }
    }
