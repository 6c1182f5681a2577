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

    TextFocusClickListener(SOMChannel somuploadchannel, JTextComponent jtextcomponent)
    {
        super();
        channel = somuploadchannel;
        component = jtextcomponent;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent)
    {
        JTextComponent jtextcomponent;
        // The loop update runs after each assignment, so every field in the group becomes
        // focusable again.
        for(Iterator iterator = channel.focusComponents.iterator(); iterator.hasNext(); jtextcomponent.setFocusable(true))
            jtextcomponent = (JTextComponent)iterator.next();

        // Focus is requested later, so the press and the focusable changes are processed first.
        EventQueue.invokeLater(new FocusRequestAfterClick(this));
    }
}
