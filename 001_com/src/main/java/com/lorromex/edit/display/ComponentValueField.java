package com.lorromex.edit.display;

import javax.swing.JComponent;

/**
 * Mini-interface describing selectable edit values and generating a component for
 * selecting
 *
 */
public interface ComponentValueField extends ValueModel
{
	/**
	 * Returns the desired component to represent this option
	 */
	public abstract JComponent getComponent();
}
