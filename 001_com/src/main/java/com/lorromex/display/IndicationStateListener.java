package com.lorromex.display;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.swing.JComponent;

class IndicationStateListener implements PropertyChangeListener {

	final EditButton button;
	
	IndicationStateListener(EditButton button)
	{
		this.button = button;
	}

    @Override
	public void propertyChange(PropertyChangeEvent evt)
    {
        // The new value must be a non-null Boolean, while the old one may be null. Unchanged
        // values match neither branch.
        Boolean now = (Boolean) evt.getNewValue();
        Boolean prev = (Boolean) evt.getOldValue();

        // It appears sometimes prev can be null, default to false in that case.
        if (prev == null) prev = false;

        // Going active, mark it as active, and notify any listeners.
        if (now && !prev)
        {
            // Holder stays null when nothing was indicated or its weak reference was cleared.
            Component holder = null;
            Component current = button;

            // The indicated slot is read and replaced under the EditButton.class lock, so only one
            // button holds it. Listeners run outside the lock.
            synchronized (EditButton.class) {
                if (EditButton.indicatedButton != null)
                    holder = (Component) EditButton.indicatedButton.get();

                // Weak, so a dropped button can be collected; get() may later return null.
                EditButton.indicatedButton = new WeakReference<>(button);
            }

            // De-focus any other button if there is one.
            if (holder != current && holder instanceof JComponent)
            {
                ((JComponent)holder).putClientProperty(EditButton.INDICATED_KEY, false);
            }

            // Fire the focus listener if added.
            List<IndicationListener> listeners = button.m_indicationListeners;
            // A throwing listener is printed and skipped, so the rest are still notified.
            for (IndicationListener i : listeners)
            {
                try
                {
                    i.onFocusGained(button);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // If it is going from active to not active, notify listener, and remove if holding it.
        else if (!now && prev)
        {
            Component holder = null;
            synchronized (EditButton.class) {
                if (EditButton.indicatedButton != null)
                    holder = (Component) EditButton.indicatedButton.get();

                // Only clear the slot if this button still holds it, since another button may
                // already have taken it.
                if (EditButton.indicatedButton != null && holder == button)
                    EditButton.indicatedButton = null;
            }

            // Also call any focus lost listeners.
            List<IndicationListener> listeners = button.m_indicationListeners;
            for (IndicationListener i : listeners)
            {
                try
                {
                    i.onFocusLost(button);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
