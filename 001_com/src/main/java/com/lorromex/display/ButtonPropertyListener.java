package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ButtonPropertyListener implements PropertyChangeListener {

	final EditButton button;
	
	ButtonPropertyListener(EditButton button)
	{
		this.button = button;
	}

    @Override
	public void propertyChange(PropertyChangeEvent evt)
    {
        // Forwards every event unfiltered; EditButton.updateFocusRollover decides what to do.
        button.updateFocusRollover(evt);
    }
}
