/*
 * Wraps the superclass header and content sources in titled sources and reserves room for the
 * title.
 */
package com.lorromex;

import java.awt.Dimension;

public class TitledComponent extends PanelSpec
{
	String title;
	public TitledComponent(CaptureResult result, String title)
	{
		super(result);
		this.title = title;
	}
	
	@Override
	public FrameSource createHeader()
	{
		return new TitledPrimarySource(this, super.createHeader());
	}
	
	@Override
    public FrameSource createContent()
	{
		return new TitledSecondarySource(this, super.createContent());
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		// The superclass size is copied before growing: with a title, 400x300 becomes 400x378.
		Dimension size = new Dimension(super.getPreferredSize());
		if(title != null)
		{
			size.height +=78;
		}
		return size;
	}
}
