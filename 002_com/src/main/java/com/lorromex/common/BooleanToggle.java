package com.lorromex.common;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to a check box or toggle button and calls onToggle when its selected state differs
 * from the last one seen (changes of hover or press alone are ignored).
 */
public abstract class BooleanToggle implements ChangeListener
{
	private boolean state;

	protected BooleanToggle(boolean initialState)
	{
		this.state = initialState;
	}

	public void stateChanged(ChangeEvent e)
	{
		if (!(e.getSource() instanceof AbstractButton))
			return;
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		if (selected == state)
			return;
		state = selected;
		onToggle(selected);
	}

	protected abstract void onToggle(boolean newState);
}
