/*
 * Makes the channel's text fields unfocusable once focus moves to something outside them. Moving
 * between the fields leaves them as they are. TextFocusClickListener makes them focusable again on
 * a click.
 */
package com.lorromex.edit.publish;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;

import javax.swing.text.JTextComponent;

class TextFocusListener implements FocusListener
{
    final SOMChannel channel;

    TextFocusListener(SOMChannel somChannel)
    {
        channel = somChannel;
    }

    @Override
    public void focusGained(FocusEvent focusEvent)
    {
    }

    @Override
    public void focusLost(FocusEvent focusEvent)
    {
        // A null opposite component, as when focus leaves the window, is not in the list, so the
        // fields are still disabled.
        if(channel.focusComponents.contains(focusEvent.getOppositeComponent()))
            return;
        // Each component in the list is set unfocusable.
        for(Iterator iterator = channel.focusComponents.iterator(); iterator.hasNext(); ((JTextComponent)iterator.next()).setFocusable(false));
    }
}
