/*
 * Turns activation of an edit button into a close request. It posts a CancelTask to the AWT event
 * queue, so the login box's onClose callback runs later on the event dispatch thread.
 */
package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class CancelListener implements ActivationListener
    {
    final LoginBox loginBox;
    
    CancelListener( LoginBox loginBox )
        {
        this.loginBox = loginBox;
        }
    
    
    
    public void onActivate( EditButton r )
        {
        EventQueue.invokeLater( new CancelTask( this ) );
        }    
    }
