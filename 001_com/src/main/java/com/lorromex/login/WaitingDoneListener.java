/*
 * Leaves the login waiting view. It clears the manual-drag flag, resets the callbacks, and shows
 * either the pro page panel or the pro account panel, according to the waiting type it was built
 * with.
 */
package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class WaitingDoneListener implements ActivationListener
    {
    final LoginBox.WaitingType type;
    
    WaitingDoneListener( final LoginBox loginBox, final LoginBox.WaitingType type )
        {
        this.loginBox = loginBox;
        this.type = type;
        }
    
    final LoginBox loginBox;
    
    
    public void onActivate( EditButton button )
        {
        // Clearing the flag lets centering and the corner move position the box again.
        loginBox.m_manuallyDragged = false;
        loginBox.m_callbacks.reset();
        
        if ( type == LoginBox.WaitingType.propage )
            {
            loginBox.showProPagePanel();
            }
        else
            {
            loginBox.showProAccountPanel();
            }    
        }
    }
