/*
 * Forgets the chosen pro page (id, name and SSO flag) and returns the login box to its start
 * panel.
 */
package com.lorromex.login;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ProPageResetListener implements ActivationListener
    {
    final LoginBox loginBox;
    
    ProPageResetListener( LoginBox loginBox )
        {
        this.loginBox = loginBox;
        }
    
    
    
    public void onActivate( EditButton button )
        {
        // With the id null, the next ProPageSubmitListener activation reads the page from the URL
        // field instead.
        loginBox.m_usingProPageId = null;
        loginBox.m_usingProPageName = null;
        loginBox.m_usingProPageSSO = false;
        loginBox.showStartPanel();    
        }
    }
