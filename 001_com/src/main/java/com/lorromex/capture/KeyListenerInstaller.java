/*
 * Runnable that builds one AnnotationKeyAdapter and registers it three times: as a global AWT
 * key-event listener through a KeyEventDispatcher stored in m_globalKeyListener, on the container,
 * and on its parent.
 */
package com.lorromex.capture;

import java.awt.AWTEvent;
import java.awt.Toolkit;

class KeyListenerInstaller implements Runnable
{
    final AnnotationPlayImageContainer container;

    KeyListenerInstaller(AnnotationPlayImageContainer container)
    {
        this.container = container;
    }

    @Override
    public void run()
    {
        AnnotationKeyAdapter keyListener = new AnnotationKeyAdapter(this);
        
        Toolkit.getDefaultToolkit().addAWTEventListener(
                this.container.m_globalKeyListener = new KeyEventDispatcher(keyListener, this.container), 
                AWTEvent.KEY_EVENT_MASK);
        this.container.addKeyListener(keyListener);
        // The container must already have a parent when this runs, or getParent returns null.
        this.container.getParent().addKeyListener(keyListener);
    }
}
