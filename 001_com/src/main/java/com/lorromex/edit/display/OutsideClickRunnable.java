package com.lorromex.edit.display;

/**
 * Runs one event-queue turn after CancelPressRecorder, so the window event has already been
 * handled.
 */
class OutsideClickRunnable implements Runnable
{
    final CancelPressRecorder parent;

    OutsideClickRunnable(CancelPressRecorder parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // an outside click either commits the value or only updates focusability
        if (parent.owner.button.m_okOnOutsideClick)
            parent.owner.button.createFocusRestorer();
        else
            parent.owner.button.updateFocusability();
    }
}
