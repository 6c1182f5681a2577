/*
 * When one of the channel's text fields is clicked, this makes all of the channel's text fields
 * focusable again and then queues a focus request for the clicked field. It reverses what
 * TextFocusListener does when focus leaves the group.
 */
package com.lorromex.edit.publish;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.text.JTextComponent;

class TextFocusClickListener extends MouseAdapter
{
    final JTextComponent component;

    final SOMChannel channel;

    TextFocusClickListener(SOMChannel somChannel, JTextComponent jTextComponent)
    {
        super();
        channel = somChannel;
        component = jTextComponent;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent)
    {
        JTextComponent jTextComponent;
        // The loop body picks the next component, and the update clause then makes it focusable,
        // so each component in the list is enabled.
        for(Iterator iterator = channel.focusComponents.iterator(); iterator.hasNext(); jTextComponent.setFocusable(true))
            jTextComponent = (JTextComponent)iterator.next();

        // Focus is requested later on the event thread, after the current press event and the
        // focusable changes have been handled.
        EventQueue.invokeLater(new FocusRequestAfterClick(this));
    }
}
