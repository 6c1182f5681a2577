/*
 * Passes a menu choice to the selector, then closes the popup; onSelect still sees the popup set
 * while it runs.
 */
package com.lorromex.display;

class PopupCallback implements ValueSetter 
{
	final PopupSelector selector;

	PopupCallback(PopupSelector selector) 
	{
		this.selector = selector;
	}

	public void setValue(String label, Object value) 
	{
		this.selector.onSelect(this.selector.popup, label, value);
		this.selector.close();
	}
}
