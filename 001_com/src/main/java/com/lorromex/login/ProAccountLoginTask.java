/*
 * Puts the login box into its pro waiting state first, then starts a browser login with false as
 * its first argument and a ProAccountLoginCallback to receive the result.
 */
package com.lorromex.login;

class ProAccountLoginTask implements Runnable
    {
    final ProLoginClickListener listener;
    
    ProAccountLoginTask( ProLoginClickListener listener )
        {
        this.listener = listener;
        }
    
    public void run()
        {
        listener.loginBox.showLoginWaiting( LoginBox.WaitingType.pro );
        listener.loginBox.m_callbacks.launchBrowserLogin( false, new ProAccountLoginCallback( this ) );
        }
    }
