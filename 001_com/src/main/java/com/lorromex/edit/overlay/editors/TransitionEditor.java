/*
 * Editor for an overlay's transition settings with no on-canvas interaction: it draws no
 * selection, shows the default cursor and ignores the callback. Its panel comes from
 * TransitionPanelFactory, which stores the built EditValuesControl here. refresh and
 * TransitionRefreshTask then rebuild that stored control.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.OverlayCallback;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.ShadowedOverlay;
import com.lorromex.edit.tools.OverlayBase.Element;
import com.lorromex.edit.tools.OverlayBase.RootInspector;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.TransitionValueType;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;

public class TransitionEditor 
	extends AbstractOverlayEditor
	implements OverlayInputHandler
{
	public TransitionEditor(ShadowedOverlay playItem) 
	{
		super(playItem);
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
	public EditValueType[] getValueTypes() 
	{
		return TransitionValueType.values();
	}
	
	@Override
	public OverlayComponentFactory getComponentFactory()
	{
		return new TransitionPanelFactory(this);
	}
	
	@Override
	public void refresh()
	{
		// Before the panel has been created the field is null and nothing happens.
		if(null != valuesControl)
		{
			valuesControl.rebuild();
		}
	}
	
	/**
	 * Written by TransitionPanelFactory.createPreview; each new panel replaces the previous
	 * reference.
	 */
	EditValuesControl valuesControl;
}
