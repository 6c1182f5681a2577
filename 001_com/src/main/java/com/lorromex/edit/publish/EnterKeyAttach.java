package com.lorromex.edit.publish;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

import javax.swing.JComponent;

/** Focuses the file name field and adds a listener for the Enter key to it */
class EnterKeyAttach implements Runnable
{
    final SaveVideo video;

    EnterKeyAttach(SaveVideo saveVideo)
    {
        video = saveVideo;
    }

    @Override
    public void run()
    {
        // Focus comes first, then the Enter listener. Each run adds another listener to the same
        // field.
        JComponent component = video.filenameField.getComponent();
        SOMKeyboardFocusManager.focusComponent((Component) component);
        component.addKeyListener(new EnterKeyListener(this));
    }
}
