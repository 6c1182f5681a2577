/*
 * Receives the result of the page check started in ProPageSubmitListener and passes it on the AWT
 * event queue to ProPageResultHandler. That handler chooses between browser login, showing an
 * error and the password step.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;
import com.lorromex.login.LoginBox.Callbacks.Error;

import java.awt.EventQueue;

class ProPageLoginCallback implements ResultCallback<Error>
    {
    final ProPageSubmitListener submit;
    
    ProPageLoginCallback( ProPageSubmitListener submit )
        {
        this.submit = submit;
        }
    
    public void onResult( final Error error )
        {
        EventQueue.invokeLater( new ProPageResultHandler( this, error ) );
        }
    }
