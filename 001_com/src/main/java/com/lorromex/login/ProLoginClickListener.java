/*
 * Answers activation of the pro login button by queuing a ProAccountLoginTask on the AWT event
 * queue, the first link of the pro account login chain.
 */
package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class ProLoginClickListener implements ActivationListener
    {
    ProLoginClickListener(LoginBox loginBox)
        {
        this.loginBox = loginBox;
        }
    
    final LoginBox loginBox;
    
    public void onActivate( EditButton button)
        {
        
        EventQueue.invokeLater( new ProAccountLoginTask( this ));
        }    
    }
