/*
 * Wraps an activation listener: it forwards each activation, then records an analytics event
 * carrying the configured type and choice.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Analytics;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class TrackedButtonAction implements ActivationListener
{
    final ActivationListener delegate;
    final String type;
    final String choice;

    TrackedButtonAction(ActivationListener _delegate, String _type, String _choice)
    {
        this.delegate = _delegate;
        this.type = _type;
        this.choice = _choice;
    }

    @Override
    public void onActivate(EditButton button)
    {
        // The delegate runs first, so an exception thrown there skips the tracking call.
        delegate.onActivate(button);

        Analytics.track("AppChooseSource",
                "Type", type,
                "Choose", choice);
    }
}
