/*
 * Ends the session whatever the event, by calling the exit callback of the container reached
 * through its PopupExitStartListener owner.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CallbackActionListener implements ActionListener
{
    final PopupExitStartListener owner;

    CallbackActionListener(PopupExitStartListener container)
    {
        this.owner = container;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.container.m_callback.exit();
    }
}
