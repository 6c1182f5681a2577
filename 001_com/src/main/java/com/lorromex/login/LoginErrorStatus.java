/*
 * Shows a login error as the status of the parent's button. The text is found under
 * "proaccount.status.error." plus the error in the "app.loginbox" strings, with the email filled
 * in as EMAIL, and the window is then revalidated so the new text is laid out.
 */
package com.lorromex.login;

import com.lorromex.common.FormUtils;
import com.lorromex.login.LoginBox.Callbacks.Error;

class LoginErrorStatus implements Runnable
    {
    final Error error;
    
    LoginErrorStatus( ProAccountPasswordLoginCallback outer, Error error )
        {
        this.outer = outer;
        this.error = error;
        }
    
    final ProAccountPasswordLoginCallback outer;
    
    public void run() 
        {
        outer.parent.button.setParams( FormUtils.of( "STATUS", outer.parent.loginBox.m_edp.getText( "app.loginbox", "proaccount.status.error." + error, FormUtils.of( "EMAIL", outer.email ) ) ) );
        outer.parent.loginBox.revalidateWindow();
        }
    }
