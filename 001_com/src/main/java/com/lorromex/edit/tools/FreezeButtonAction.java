/*
 * Runs the given action on activation, but only while the button is not tabbed. Activating a
 * tabbed button does nothing.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class FreezeButtonAction implements ActivationListener
{
    final Freeze freeze;
    final Runnable action;

    FreezeButtonAction(Freeze freeze, Runnable action)
    {
        this.freeze = freeze;
        this.action = action;
    }

    @Override
    public void onActivate(EditButton button)
    {
        if (!button.isTabbed())
            action.run();
    }
}
