/*
 * Toggles the all-shapes window for the preview's toggle button. A showing window is destroyed and
 * forgotten; otherwise any hidden window that is still held is destroyed and the editor creates a
 * new one.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.FloatingWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class ShapePresetToggle implements ActionListener
{
	final OutlineControls owner;
	final DisplayProperties prop;
	final AbstractButton misc;
	FloatingWindow fw;

	ShapePresetToggle (OutlineControls ctl, DisplayProperties prop, AbstractButton misc)
	{
		this.owner = ctl;
		this.prop = prop;
		this.misc = misc;
	}

	@Override
	public void actionPerformed (ActionEvent e)
	{
		/* Toggle showing of common shapes */
		if (fw != null && fw.isShowing())
		{
			fw.destroy();
			fw = null;
		}
		else
		{
			if (fw != null)
				fw.destroy();
			fw = owner.outlineEditor.createShapeWindow (prop, misc);
		}

		// The button stays selected exactly while a window reference is held.
		misc.setSelected (fw != null);
	}
}
