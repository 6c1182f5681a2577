/*
 * Mouse handler over the layer-order box that maps the pointer to the overlay panel under it. When
 * the pointer enters over that overlay, it reports the overlay as selected.
 */
package com.lorromex.edit.display;

import com.lorromex.display.DragMouseAdapter;
import com.lorromex.display.DragMouseAdapter.DragType;
import com.lorromex.edit.overlay.Overlay;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.Box;

class LayerOrderDragAdapter extends DragMouseAdapter
{
	final OverlayLayerOrderControls controls;
	final Box box;

	LayerOrderDragAdapter(OverlayLayerOrderControls controls, DragType dragType, Box box)
	{
		super(dragType);
		this.controls = controls;
		this.box = box;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		// This fires only when the overlay under the pointer already equals the selected overlay.
		// If nothing is selected and the pointer is over no panel, both sides are null and the
		// callback receives null.
		if (toDragPoint(e) == controls.selectedOverlay)
		{
			controls.orderCallback.onOverlaySelected(toDragPoint(e));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {}

	private Overlay toDragPoint(MouseEvent e)
	{
		// Returns null when the point lies over anything other than an OverlayPanel.
		Component c = box.getComponentAt(e.getPoint());
		if (c instanceof OverlayLayerOrderControls.OverlayPanel)
		{
			OverlayLayerOrderControls.OverlayPanel panel = (OverlayLayerOrderControls.OverlayPanel)c;
			return panel.overlay;
		}
		return null;
	}
}
