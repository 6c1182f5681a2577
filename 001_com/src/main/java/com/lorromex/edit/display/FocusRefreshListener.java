/*
 * Calls the button's collectLinkHrefs on both focus gain and focus loss, so the work runs at each
 * focus transition.
 */
package com.lorromex.edit.display;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusRefreshListener implements FocusListener
{
    final EditValueButton button;

    FocusRefreshListener(EditValueButton button)
    {
        this.button = button;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        button.collectLinkHrefs();
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        button.collectLinkHrefs();
    }
}
