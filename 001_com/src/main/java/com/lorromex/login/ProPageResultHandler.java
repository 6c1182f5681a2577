/*
 * Acts on the result of a pro page check on the event thread. A requireslogin result moves to the
 * waiting view and starts a browser login whose answer goes to ProPageRequiresLoginCallback. Any
 * other error becomes the button's status, and a null error means the page was found, so the form
 * switches from the URL field to the password step.
 */
package com.lorromex.login;

import com.lorromex.common.FormUtils;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.login.LoginBox.Callbacks.Error;

import java.awt.Component;

class ProPageResultHandler implements Runnable
    {
    final Error error;
    
    ProPageResultHandler( ProPageLoginCallback callback, Error error )
        {
        this.callback = callback;
        this.error = error;
        }
    
    final ProPageLoginCallback callback;
    
    public void run()
        {
        if ( error == Error.requireslogin )
            {
            callback.submit.loginBox.showLoginWaiting( LoginBox.WaitingType.propage );
            callback.submit.loginBox.m_callbacks.launchBrowserLoginV2( new ProPageRequiresLoginCallback( this ) );
            // Returns before the revalidate at the end of the method.
            return;
            }
    
        else if ( error != null )
            {
            // The message comes from the strings named by the page, under "propage.status.error."
            // plus the error.
            callback.submit.button.setParams( FormUtils.of( "STATUS", callback.submit.loginBox.m_edp.getString( callback.submit.pageName, "propage.status.error." + error ) ) );
            }
    
        else
            {
            callback.submit.button.setParams( FormUtils.of( "STATUS", "" ) );
            // page found: ask for its password
            SOMKeyboardFocusManager.focusComponent( (Component)callback.submit.loginBox.m_proPagePasswordField );
            callback.submit.loginBox.m_proPagePasswordPanel.setVisible( true );
            callback.submit.loginBox.m_proPageSubmitButtonPanel.setVisible( true );
            callback.submit.loginBox.m_proPageCancelButtonPanel.setVisible( true );
            callback.submit.loginBox.m_proPageURLPanel.setVisible( false );
            // Clearing this flag while the URL panel is hidden makes the next submit in
            // ProPageSubmitListener send the password instead of checking the page again.
            callback.submit.loginBox.m_tryingProPageId = false;
            }
    
        callback.submit.loginBox.revalidateWindow();
        }
    }
