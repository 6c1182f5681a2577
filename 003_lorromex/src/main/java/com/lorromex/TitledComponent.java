package com.lorromex;

import java.awt.Dimension;

public class TitledComponent extends CaptureComponent
{
	String title;
	public TitledComponent(CaptureResult result, String title)
	{
		super(result);
		this.title = title;
	}
	
	@Override
	public FrameSource getWrappedPrimary()
	{
		return new TitledPrimarySource(this, super.getWrappedPrimary());
	}
	
	@Override
    public FrameSource getWrappedSecondary()
	{
		return new TitledSecondarySource(this, super.getWrappedSecondary());
	}
	
	@Override
	public Dimension getSizeWithTitle()
	{
		// Copies the parent's size so the added title height does not alter the parent's
		// Dimension.
		Dimension size = new Dimension(super.getSizeWithTitle());
		if(title != null)
		{
			// A non-null title adds 78 to the height. A null title leaves the size unchanged.
			size.height +=78;
		}
		return size;
	}
}
