/*
 * Receives the result of the browser login that ProPageResultHandler starts when a page requires
 * login. It queues ProPageErrorHandler on the AWT event queue to show the panel and the status.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;
import com.lorromex.login.LoginBox.Callbacks.Error;

import java.awt.EventQueue;

class ProPageRequiresLoginCallback implements ResultCallback<Error>
    {
    ProPageRequiresLoginCallback( ProPageResultHandler handler )
        {
        this.handler = handler;
        }
    
    final ProPageResultHandler handler;
    
    public void onResult( final Error error )
        {
        EventQueue.invokeLater( new ProPageErrorHandler( this, error ) );
        }
    }
