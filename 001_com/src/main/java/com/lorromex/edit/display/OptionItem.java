/*
 * Holds one panel option's key, title, widgets, value model and enabled state.
 */
package com.lorromex.edit.display;

import javax.swing.JComponent;

class OptionItem
{
	String key;
	String title;
	Object lastValue;
	JComponent component;
	MenuBarControl popup;
	ValueModel value;
	int preferredWidth=250;
	boolean disabled;
}
