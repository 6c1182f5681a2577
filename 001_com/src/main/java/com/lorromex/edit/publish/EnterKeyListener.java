/*
 * Submits the save session when the Enter key is released in the file name field that
 * EnterKeyAttach wires up.
 */
package com.lorromex.edit.publish;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter
{
    final EnterKeyAttach attach;

    EnterKeyListener(EnterKeyAttach enterKeyAttach)
    {
        super();
        attach = enterKeyAttach;
    }

    @Override
    public void keyReleased(KeyEvent keyEvent)
    {
        // '\n' has the value 10, the same value as the Enter key code, so only Enter matches.
        // Reacting on release means one submit per keystroke.
        if(keyEvent.getKeyCode() == '\n')
        {
            if(attach.video.lastWarningTime == 0L) {}
            attach.video.session.submit();
        }
    }
}
