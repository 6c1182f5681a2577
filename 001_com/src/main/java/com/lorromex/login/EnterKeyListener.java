/*
 * Makes Enter activate the login box's default button when one is set, and consumes that key
 * event; events that are already consumed are ignored.
 */
package com.lorromex.login;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter
    {
    final LoginBox loginBox;
    
    EnterKeyListener( LoginBox loginBox )
        {
        this.loginBox = loginBox;
        }
    
    public void keyPressed( KeyEvent e )
        {
        if ( e.isConsumed() )
            {
            return;
            }
    
        if ( e.getKeyCode() == KeyEvent.VK_ENTER && loginBox.m_defaultButton != null )
            {
            loginBox.m_defaultButton.activate();
            // Consuming the event stops later listeners from acting on the same Enter press.
            e.consume();
            }
        }
    }
