/*
 * When the help button is activated, logs the press and opens the associated edit control's help
 * URL with LaunchBrowser.
 */
package com.lorromex.edit.display;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class OverlayEditHelpListener
    implements ActivationListener
{
    final OverlayEditControl control;


    OverlayEditHelpListener(OverlayEditControl control)
    {
        this.control = control;
    }


    public void onActivate(EditButton button)
    {
        Logger3.info("==== Inspector Help pressed.");

        LaunchBrowser.open(control.m_titleHelpUrl);
    }
}
