/*
 * Prepares a channel field for typing. It makes the field's component focusable and attaches a
 * listener that hides the hint on the first key. It then focuses the field and queues the hint to
 * be shown afterwards.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.edit.display.ComponentValueField;
import com.lorromex.edit.display.ValueModel;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JComponent;

class FocusSetupTask implements Runnable
{

    final ValueModel view;
    final SOMChannel.SOMSiteUploadStateName stateName;
    final SOMChannel channel;

    FocusSetupTask(SOMChannel channel, ValueModel view, SOMChannel.SOMSiteUploadStateName stateName)
    {
        this.channel = channel;
        this.view = view;
        this.stateName = stateName;
    }

    @Override
    public void run()
    {
        // The value field must be a ComponentValueField, or this cast throws ClassCastException.
        JComponent component = ((ComponentValueField)view).getComponent();
        component.setFocusable(true);
        component.addKeyListener(new EscapeKeyListener(this, component));
        SOMKeyboardFocusManager.focusComponent((Component) component);
        // Queuing the hint lets the focus request run before the hint is placed against the
        // component.
        EventQueue.invokeLater(new FocusRequestTask(this, component));
    }
}
