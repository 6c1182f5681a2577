package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/*
 * A PropertyChangeListener that calls EditButtonUI.runOnEventThread() whenever the look and feel changes.
 */
final class LookAndFeelListener implements PropertyChangeListener {
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Only the "lookAndFeel" property triggers the refresh; every other property change is
        // ignored.
        if("lookAndFeel".equals(evt.getPropertyName()))
        {
            EditButtonUI.runOnEventThread();
        }
    }
}
