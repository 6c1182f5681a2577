/*
 * Holds one named bar entry with its label and tooltip, along with the BarControl it was created
 * for.
 */
package com.lorromex.edit.display;

class BarEntry implements DescribedItem
{
	final BarControl barControl;
	final String name;
	final String label;
	final String tooltip;

	BarEntry(BarControl barControl, String name, String label, String tooltip)
	{
		this.barControl = barControl;
		this.name = name;
		this.label = label;
		this.tooltip = tooltip;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		// The tooltip text serves as the DescribedItem description.
		return tooltip;
	}

	@Override
	public String toString()
	{
		return "BarEntry:" + getName() + " (" + barControl + ")";
	}
}
