/*
 * Closes the control's edit window when the control leaves its ancestor hierarchy; added and moved
 * events are ignored.
 */
package com.lorromex.edit.display;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class ControlAncestorListener implements AncestorListener
{
    /**
     * The control whose edit window is closed, set once at construction.
     */
    final EditValuesControl control;

    ControlAncestorListener(EditValuesControl control)
    {
        this.control = control;
    }

    @Override
    public void ancestorAdded(AncestorEvent evt)
    {
    }

    @Override
    public void ancestorRemoved(AncestorEvent evt)
    {
        // when parent disappears - need to hide any edit window
        control.closeEditWindow();
    }

    @Override
    public void ancestorMoved(AncestorEvent evt)
    {
    }
}
