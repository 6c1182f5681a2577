/*
 * Writes the text under "propage.status.error." plus the error, from the "app.loginbox" strings,
 * as the STATUS of the pro page button. It then revalidates the window for the new text.
 */
package com.lorromex.login;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;

class ProPageErrorStatusUpdate implements Runnable
    {
    ProPageErrorStatusUpdate( ProPageErrorHandler handler, EditButton button )
        {
        this.handler = handler;
        this.button = button;
        }
    
    final ProPageErrorHandler handler;
    final EditButton button;
    
    public void run()
        {
        button.setParams( FormUtils.of( "STATUS", handler.callback.handler.callback.submit.loginBox.m_edp.getString( "app.loginbox", "propage.status.error." + handler.error ) ) );
        handler.callback.handler.callback.submit.loginBox.revalidateWindow();
        }
    }
