/*
 * Refreshes the helper's buttons on every property change it receives, whichever property changed
 * and whatever its values are.
 */
package com.lorromex.editor.body;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CollapsiblePanelListener implements PropertyChangeListener
{
	final CollapsiblePanelHelper	helper;

	CollapsiblePanelListener( CollapsiblePanelHelper helper )
	{
		this.helper = helper;
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		helper.updateButtons();
	}
}
