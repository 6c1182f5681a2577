/*
 * Runnable that activates the login box's current default button each time it is run.
 */
package com.lorromex.login;

class DefaultButtonClickTask implements Runnable
    {
    final LoginBox loginBox;
    
    DefaultButtonClickTask( LoginBox loginBox )
        {
        this.loginBox = loginBox;
        }
    
    public void run()
        {
        loginBox.m_defaultButton.activate();
        }
    }
