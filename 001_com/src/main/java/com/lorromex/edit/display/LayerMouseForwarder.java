/*
 * Relays every mouse and motion event from the component it listens on to the overlay's layer UI,
 * after converting the event into the layer's coordinates.
 */
package com.lorromex.edit.display;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class LayerMouseForwarder extends MouseInputAdapter
{
	final OverlayPlayImageContainer overlay;

	LayerMouseForwarder(OverlayPlayImageContainer p)
	{
		super();
		overlay=p;
	}

	@Override
	public void mouseClicked(MouseEvent me)
	{
		forwardEvent(me);
	}

	@Override
	public void mousePressed(MouseEvent me)
	{
		forwardEvent(me);
	}

	@Override
	public void mouseReleased(MouseEvent me)
	{
		forwardEvent(me);
	}

	@Override
	public void mouseEntered(MouseEvent me)
	{
		forwardEvent(me);
	}

	@Override
	public void mouseExited(MouseEvent me)
	{
		forwardEvent(me);
	}

	@Override
	public void mouseDragged(MouseEvent me)
	{
		forwardEvent(me);
	}

	@Override
	public void mouseMoved(MouseEvent me)
	{
		forwardEvent(me);
	}
	private void forwardEvent(MouseEvent me)
	{
		// The listener is taken off the component for the duration of the dispatch and put back in
		// the finally block, so it is reattached even when dispatch throws.
		me.getComponent().removeMouseListener(this);
		me.getComponent().removeMouseMotionListener(this);
		try {
			MouseEvent me2=SwingUtilities.convertMouseEvent(me.getComponent(),me,overlay.m_layer);
			overlay.m_layerUI.eventDispatched(me2,overlay.m_layer);
			// If the layer UI consumed the converted copy, the original event is consumed too, so
			// the source component's later handling sees it as consumed.
			if(me2.isConsumed()) me.consume();
		} finally {
			me.getComponent().addMouseListener(this);
			me.getComponent().addMouseMotionListener(this);
		}

	}

}
