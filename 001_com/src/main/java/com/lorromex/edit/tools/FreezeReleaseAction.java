/*
 * On each activation, runs the given action first and then toggles the button's tabbed state. The
 * action therefore sees the tabbed state from before the toggle.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class FreezeReleaseAction implements ActivationListener
{
    final Freeze freeze;
    final Runnable action;

    FreezeReleaseAction(Freeze freeze, Runnable action)
    {
        this.freeze = freeze;
        this.action = action;
    }

    @Override
    public void onActivate(EditButton button)
    {
        action.run();
        button.toggleTabbed();
    }
}
