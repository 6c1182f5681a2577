/*
 * Calls close on the button's edit value callback when run.
 */
package com.lorromex.edit.display;

class NotifyCallbackRunnable implements Runnable
{
    final EditValueButton button;

    NotifyCallbackRunnable(EditValueButton button)
    {
        this.button = button;
    }

    public void run()
    {
        button.m_callback.close();
    }
}
