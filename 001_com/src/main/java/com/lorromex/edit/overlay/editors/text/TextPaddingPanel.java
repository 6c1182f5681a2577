/*
 * A PaintedPanel that paints from the DisplayLayer passed to its constructor, with transparency
 * chosen by the caller and a reference to its owning editor.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.display.DisplayLayer;
import com.lorromex.display.PaintedPanel;

class TextPaddingPanel extends PaintedPanel 
{
	final DisplayLayer textPaddingBack;     
	final TextFieldEditor owner;

	TextPaddingPanel (TextFieldEditor owner, boolean useTransparent, DisplayLayer displayLayer)
	{
		super (useTransparent);
		this.owner = owner;
		textPaddingBack = displayLayer;
	}

	protected DisplayLayer createPaintSource()
	{
		return textPaddingBack;
	}
}
