/*
 * Editor for an audio overlay's volume levels with no on-canvas interaction: no selection drawing,
 * default cursor, and the callback ignored. Its panel from VolumeControlFactory is stored in
 * valuesControl, which refresh rebuilds once it exists.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.OverlayCallback;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.edit.tools.OverlayBase.Element;
import com.lorromex.edit.tools.OverlayBase.RootInspector;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.VolumeValueType;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;

public class VolumeEditor 
	extends AbstractOverlayEditor
	implements OverlayInputHandler
{
	public VolumeEditor(AudioOverlay playItem) 
	{
		super(playItem);
	}

	@Override
	public EditValueType[] getValueTypes() 
	{
		// Reports every VolumeValueType value, while the panel lists only those for active audio
		// sources.
		return VolumeValueType.values();
	}

	@Override
	public void drawSelection(Graphics2D g, OverlayViewport vp) 
	{
	}
	
	@Override
	public Cursor getCursor(Point p, OverlayViewport vp) 
	{
		return Cursor.getDefaultCursor();
	}

	@Override
	public void setCallback(OverlayCallback OverlayCallback) 
	{
	}
	
	@Override
	public void setInspector(RootInspector ri) 
	{
		super.setInspector(ri);
		ri.hasElements(Element.CUSTOM);
	}
	
	@Override
	public OverlayComponentFactory getComponentFactory()
	{
		return new VolumeControlFactory(this);
	}
	
	@Override
	public void refresh()
	{
		// Before the first panel is built the field is null and refresh does nothing.
		if(null != valuesControl)
		{
			valuesControl.rebuild();
		}
	}
	
	/**
	 * Set by VolumeControlFactory.createPreview; each new panel replaces it.
	 */
	EditValuesControl valuesControl;
}
