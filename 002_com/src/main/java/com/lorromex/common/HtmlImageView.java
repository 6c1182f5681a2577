package com.lorromex.common;

import javax.swing.text.Element;

/** ImageLoader under the name its callers use. */
public class HtmlImageView extends ImageLoader
{
	public HtmlImageView(Element elem)
	{
		super(elem);
	}
}
