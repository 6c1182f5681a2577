/*
 * Receives the result of the browser login started by ProAccountLoginTask. It hands the result to
 * ProAccountErrorHandler on the AWT event queue, so the resulting UI changes run on the event
 * thread.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;
import com.lorromex.login.LoginBox.Callbacks.Error;

import java.awt.EventQueue;

class ProAccountLoginCallback implements ResultCallback<Error>
    {
    final ProAccountLoginTask task;
    
    ProAccountLoginCallback( ProAccountLoginTask task )
        {
        this.task = task;
        }

    public void onResult( Error error )
        {
        EventQueue.invokeLater( new ProAccountErrorHandler( this, error) );
        }
    }
