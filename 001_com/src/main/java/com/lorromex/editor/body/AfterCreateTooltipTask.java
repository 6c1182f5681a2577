/*
 * Shows a text tooltip next to the body's name field. The anchor is a screen rectangle at the
 * field's on-screen corner, 100 pixels wide and as tall as the field.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;

import java.awt.Dimension;
import java.awt.Rectangle;

class AfterCreateTooltipTask implements Runnable
{
	final String text;
	final MusicTooltipTask	outer;

	AfterCreateTooltipTask( MusicTooltipTask outer, String text )
	{
		this.outer = outer;
		this.text = text;
	}

	@Override
	public void run()
	{
		// Screen coordinates are used because the bounds are absolute, so the field must be
		// showing when this runs.
		Rectangle bounds = new Rectangle( outer.saveTask.body.nameField.getLocationOnScreen(),
		                              new Dimension( 100, outer.saveTask.body.nameField.getSize().height ) );
		Editor.getWindowManager().showTooltip( text, outer.saveTask.body.nameField, bounds, 100 );
	}
}
