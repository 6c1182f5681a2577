/*
 * Sets the button's STATUS parameter to the text under "proaccount.status.error." plus the error
 * in the "app.loginbox" strings. It then revalidates the window so the text is laid out again.
 */
package com.lorromex.login;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;

class ProAccountErrorStatusUpdate implements Runnable
    {
    ProAccountErrorStatusUpdate( ProAccountErrorHandler handler, EditButton button )
        {
        this.handler = handler;
        this.button = button;
        }
    
    final ProAccountErrorHandler handler;
    final EditButton button;
    
    
    public void run()
        {
        button.setParams( FormUtils.of( "STATUS", handler.callback.task.listener.loginBox.m_edp.getString( "app.loginbox", "proaccount.status.error." + handler.error ) ) );
        handler.callback.task.listener.loginBox.revalidateWindow();
        }
    }
