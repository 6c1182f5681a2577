package com.lorromex.edit.publish;

import java.awt.Component;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Listens for property changes of a component on the Vimeo publish screen.
 * 
 * - While the component is showing, the privacy is set to password
 * and the previous choice is remembered (password becomes "anybody").
 * - Once it is hidden, the remembered choice is restored
 * unless a password has been entered. */
class PrivacyWatcher implements PropertyChangeListener
{
    final Vimeo vimeo;
    final Component component;
    /**
     * Null means no choice is remembered. Only PrivacyRestoreTask reads or writes it, and always
     * on the event dispatch thread.
     */
    Vimeo.VimeoPrivacy savedPrivacy;
    
    PrivacyWatcher(Vimeo vimeo, Component component)
    {
        this.vimeo = vimeo;
        this.component = component;
        savedPrivacy = null;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        // Every property change posts a check, whatever its name. The task reads the current
        // showing state, so repeated events do no harm.
        EventQueue.invokeLater(new PrivacyRestoreTask(this));
    }
    
}
