/*
 * Shows the result of a pro page password login as the submitting button's status. The text is
 * found under "propage.status.error." plus the error in the page's strings, and the window is then
 * revalidated.
 */
package com.lorromex.login;

import com.lorromex.common.FormUtils;
import com.lorromex.login.LoginBox.Callbacks.Error;

class ProPageUrlErrorStatusUpdate implements Runnable
    {
    final Error error;
    
    ProPageUrlErrorStatusUpdate( ProPagePasswordCallback callback, Error error)
        {
        this.callback = callback;
        this.error = error;
        }
    
    final ProPagePasswordCallback callback;
    public void run()
        {
        callback.submit.button.setParams( FormUtils.of( "STATUS", callback.submit.loginBox.m_edp.getString( callback.submit.pageName, "propage.status.error." + error ) ) );
        callback.submit.loginBox.revalidateWindow();
        }
    }
