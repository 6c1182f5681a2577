/*
 * Runs after the multi-account HTML has been set on the pane. It looks up the rendered
 * "oauthAccount" combo box, stores it on the chooser, and attaches the selection listener only
 * when a callback is set.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;

import javax.swing.JComboBox;

class ComboBoxInitTask implements Runnable
{
    final OAuthChooser owner;

    ComboBoxInitTask(OAuthChooser owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.accountBox = (JComboBox)FormUtils.getComponents().get("oauthAccount");
        
        if (owner.onSelect != null)
        {
            owner.accountBox.addActionListener(new ComboBoxActionListener(this));
        }
    }
}
