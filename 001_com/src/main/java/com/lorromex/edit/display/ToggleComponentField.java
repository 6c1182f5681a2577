package com.lorromex.edit.display;

/**
 * Mini-interface describing selectable edit values and generating a component for
 * selecting
 *
 */
public interface ToggleComponentField extends ComponentValueField
{
	/**
	 * TextFieldOption clears on false and opens its popup on true.
	 */
	public abstract void setChecked(boolean checked_);
}
