/*
 * Handles submission of the pro page form. It shows an in-progress status and works out which page
 * to use. Then, depending on the step the form is in, it either checks that page or logs in to it
 * with the typed password.
 */
package com.lorromex.login;

import com.lorromex.common.FormUtils;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ProPageSubmitListener implements ActivationListener
    {
    final EditButton button;
    final String pageName;
    final LoginBox loginBox;
    
    ProPageSubmitListener( LoginBox loginBox, EditButton button, String pageName )
        {
        this.loginBox = loginBox;
        this.button = button;
        this.pageName = pageName;
        }
    
    public void onActivate( EditButton test )
        {
        button.setParams( FormUtils.of( "STATUS", loginBox.m_edp.getString( pageName, "propage.status.inprogress" ) ) );
        // A known page id is sent as "id:" plus the id; when the id is null, the URL field below
        // is used instead.
        String url = "id:" + loginBox.m_usingProPageId;
    
        boolean tryingUrlFieldData = loginBox.m_usingProPageId == null;
        if ( tryingUrlFieldData )
            {
            url = loginBox.m_proPageURLTextField.getText();
    
            // Only the last path segment is kept; for example, "host/pages/team" becomes "team".
            if (url.contains("/"))
                {
                String[] split = url.split("/");
                url = split[ split.length - 1 ];
                }
            }
    
        // The check step applies while an id is being tried or the URL field is shown;
        // ProPageResultHandler clears both once the page is found.
        if ( loginBox.m_tryingProPageId || loginBox.m_proPageURLPanel.isVisible() )
            {
            loginBox.m_callbacks.checkProPage( url, new ProPageLoginCallback( this ) );
            }
        else
            {
            final String password = new String( loginBox.m_proPagePasswordField.getPassword() );
            loginBox.m_callbacks.proPageLogin( url, password, new ProPagePasswordCallback( this ));
            }    
        }
    }
