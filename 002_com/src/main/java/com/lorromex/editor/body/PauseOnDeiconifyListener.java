/*
 * When a watched window is deiconified, pauses the applet if the body is paused. It then queues a
 * RestoreStateTask that sets the body's pause window back to iconified.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PauseOnDeiconifyListener extends WindowAdapter
{

    final RecorderBody body;

    PauseOnDeiconifyListener(RecorderBody recorderBody)
    {
        body = recorderBody;
    }

    @Override
    public void windowDeiconified(WindowEvent e)
    {
        Log.info("Pause frame clicked so pausing.");
        if(body.paused)
            body.applet.setPaused(true);
        EventQueue.invokeLater(new RestoreStateTask(this));
    }
}
