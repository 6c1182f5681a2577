package com.lorromex.edit.overlay.editors.text;

import com.lorromex.display.DisplayLayer;
import com.lorromex.display.PaintedPanel;

class TextPaddingPanel extends PaintedPanel 
{
	final DisplayLayer textPaddingBack;     
	final TextFieldEditor owner;

	TextPaddingPanel (TextFieldEditor textfieldeditor, boolean flag, DisplayLayer displayLayer)
	{
		super (flag);
		owner = textfieldeditor;
		textPaddingBack = displayLayer;
	}

	/**
	 * Always returns the display layer passed to the constructor.
	 */
	protected DisplayLayer createPaintSource()
	{
		return textPaddingBack;
	}
}
