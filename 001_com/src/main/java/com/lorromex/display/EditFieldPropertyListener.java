package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * There is no property-name filter, so every change on the registered component refreshes the
 * appearance.
 */
class EditFieldPropertyListener implements PropertyChangeListener {

	final EditField field;
	
	/* 
	 * A PropertyChangeListener that will launch an updateAppearance() callback on any property change
	 */
	EditFieldPropertyListener(EditField field)
	{
		this.field = field;
	}

    @Override
	public void propertyChange(PropertyChangeEvent evt)
    {
        this.field.updateAppearance();
    }
}
