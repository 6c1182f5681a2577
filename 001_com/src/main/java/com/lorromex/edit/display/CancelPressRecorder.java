/*
 * Stamps the button's cancel-press time when run, then queues an OutsideClickRunnable on the event
 * thread.
 */
package com.lorromex.edit.display;

import java.awt.EventQueue;

class CancelPressRecorder implements Runnable
{
    final EditValuePopupAction owner;

    CancelPressRecorder(EditValuePopupAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // EditValuePopupAction.onActivate ignores activations within 1000 ms of this stamp.
        owner.button.m_cancelPressed = System.currentTimeMillis();

        EventQueue.invokeLater(new OutsideClickRunnable(this));
    }
}
