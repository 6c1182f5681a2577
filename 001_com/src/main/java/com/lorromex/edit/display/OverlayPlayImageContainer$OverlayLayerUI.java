package com.lorromex.edit.display;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayDragHandler;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.overlays.ImageOverlay;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

class OverlayPlayImageContainer$OverlayLayerUI extends LayerUI {
    public OverlayPlayImageContainer$OverlayLayerUI(OverlayPlayImageContainer container, JPanel clippedContainer) {
      super();
      this.container = container;
		m_center = clippedContainer;
		m_center.setOpaque(false);
	}

	/**
	 * The layer paints nothing itself; overlays are drawn into the container's off-screen image
	 * instead.
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
	}
	
	@Override
	public void eventDispatched(final AWTEvent event, final JLayer l) {
		// The same event may arrive more than once; handle it only once.
		Object newKey = keyForEvent(event);
		if (newKey != null && newKey.equals(m_lastEventKey))
			return;
		
		m_lastEventKey = newKey;
		
		long lastMask = l.getLayerEventMask();
		
		try {
			// With the mask at 0, events dispatched while handling this one are not caught by the
			// layer again. The finally restores the mask even on exceptions.
			l.setLayerEventMask(0);
			super.eventDispatched(event, l);
		} finally {
			l.setLayerEventMask(lastMask);
		}
	}

	private Object keyForEvent(AWTEvent event) {
		if (event instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) event;
			StringBuilder newKey = new StringBuilder();
			// A repeat is an event with the same id, time, screen location, button and modifiers.
			newKey.append(me.getID() + "#");
			newKey.append(me.getWhen() + "#");
			newKey.append(me.getLocationOnScreen() + "#");
			newKey.append(me.getButton() + "#");
			newKey.append(me.getModifiers() + "#");
			return newKey.toString();
		}
		return null;
	}
	
	@Override
	protected void processMouseEvent(MouseEvent e, JLayer l) {
		// Hit testing and handlers work in container coordinates.
		MouseEvent cm = SwingUtilities.convertMouseEvent(e.getComponent(), e, container);
		
		// An active drag handle takes the event first, and nothing else sees it.
		if (dispatchToOverlayEditor(cm)) {
			e.consume();
			return;
		}
		
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			handleMousePressed(cm);
			break;
		case MouseEvent.MOUSE_RELEASED:
			handleMouseReleased(cm);
			break;
		case MouseEvent.MOUSE_ENTERED:
			handleMouseEntered(cm);
			break;
		case MouseEvent.MOUSE_EXITED:
			handleMouseExited(cm);
			break;
		}

		// Events no handler consumed are redispatched to the container. Consumption is copied back
		// to the original event.
		forwardUnconsumed(cm);
		if (cm.isConsumed())
			e.consume();
	}

	private boolean dispatchToOverlayEditor(MouseEvent e) {
		Overlay onScreenOverlay = container.findOverlayAt(e);
		OverlayInputHandler renderer = onScreenOverlay == null ? null : onScreenOverlay.getRenderer();
		OverlayDragHandler dragHandle = renderer == null ? null : renderer.getDragHandler();
		if (dragHandle != null) {
			MouseEvent rooted = container.toOverlayEvent(e, dragHandle);
			if (dragHandle.isDragging(e, rooted)) {
				dragHandle.getHandle().dispatchEvent(rooted);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	protected void processMouseMotionEvent(MouseEvent e, JLayer l) {
		MouseEvent cm = SwingUtilities.convertMouseEvent(e.getComponent(), e, container);
		if (dispatchToOverlayEditor(cm)) {
			container.updateCursor(cm);
			e.consume();
			return;
		}
		
		switch (e.getID()) {
		case MouseEvent.MOUSE_DRAGGED:
			handleMouseDragged(cm);
			break;
		case MouseEvent.MOUSE_MOVED:
			handleMouseMoved(cm);
			break;
		}
		
		forwardUnconsumed(cm);
		if (cm.isConsumed())
			e.consume();
	}
	
	private void forwardUnconsumed(MouseEvent e) {
		if (e.isConsumed())
			return;
		
		container.dispatchEvent(e);
	}

	@Override
	protected void processMouseWheelEvent(MouseWheelEvent e, JLayer l) {
		super.processMouseWheelEvent(e, l);
	}

	@Override
	protected void processKeyEvent(KeyEvent e, JLayer l) {
		super.processKeyEvent(e, l);
	}
	
	@Override
	protected void processInputMethodEvent(InputMethodEvent e, JLayer l) {
		super.processInputMethodEvent(e, l);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		((JLayer) c).setLayerEventMask(AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.INPUT_METHOD_EVENT_MASK);
	}
	
	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		((JLayer) c).setLayerEventMask(0);
	}

	public void handleMouseEntered(MouseEvent e) {
		container.setMouseOverUs(true);
	}

	public void handleMouseExited(MouseEvent e) {
		container.setMouseOverUs(false);
	}
	
	public void handleMousePressed(MouseEvent e) {
		// In no-edit mode a press on empty space clears the selection. A press on an overlay stops
		// at the next check.
		if (container.m_noEdit) {
                Overlay nuSelection = container.findOverlayAt(e);
			if (nuSelection == null) {
				container.setSelectedOverlay(null);
				container.onResize();
				return;
			}
		}
		
		if (container.isPlaying() || container.m_noEdit)
			return;

		if (container.m_positionNewOverlay) {
			// While placing a new overlay, a press moves it to the press point.
			container.m_pressedPoint = e.getPoint();
			container.m_selectedOverlay.getRenderer().moveTo(container.m_pressedPoint, true, container);
			return;
		}

        Overlay nuSelection = container.findOverlayAt(e);

		// A press outside every overlay but on the selected overlay's area
		// keeps the current selection.
		if (container.m_selectedOverlay != null && nuSelection == null && container.m_selectedOverlay.getRenderer().containsPoint(e.getPoint(), container))
			return;

		// A press on the selected overlay records the drag anchor and passes the press to the
		// renderer.
		if (container.m_selectedOverlay != null && nuSelection == container.m_selectedOverlay && !container.canDragOverlay(container.m_selectedOverlay)) {
			container.m_pressedPoint = e.getPoint();
			container.m_selectedOverlay.getRenderer().moveTo(container.m_pressedPoint, container.m_positionNewOverlay, container);
		}
		
		container.setSelectedOverlay(nuSelection);
		
		container.onResize();
	}

	public void handleMouseDragged(MouseEvent e) {
		if (container.isPlaying() || container.m_noEdit)
			return;
				
		if (container.m_overlayListener != null && container.m_selectedOverlay != null)
			container.m_overlayListener.onOverlayRemoved(container.m_selectedOverlay);
		
		if (container.m_selectedOverlay != null && container.m_pressedPoint != null) {
			// Mouse deltas become image pixels, e.g. 30 pixels at scale 1.5 is 20.
			int dx = Math.round((e.getX() - container.m_pressedPoint.x) / container.getScale());
			int dy = Math.round((e.getY() - container.m_pressedPoint.y) / container.getScale());
			
			container.m_selectedOverlay.getRenderer().resize(e.getPoint(), dx, dy, e.isShiftDown());

			// Snap image overlays to the edges of the video when close to them.
			if (container.m_selectedOverlay instanceof ImageOverlay) {
				Point pos = ((ImageOverlay) container.m_selectedOverlay).getPosition();
                Dimension size = ((ImageOverlay) container.m_selectedOverlay).getSize();
				((ImageOverlay) container.m_selectedOverlay).getOriginalSize();
				
				// If within 5 image pixels of an edge and not already on it, the delta is
				// corrected so the overlay lands on the edge. The resize then runs a second time,
				// e.g. pos.x 3 gives dx -= 3.
				int snapMargin = 5;
				boolean added = false;
				if (Math.abs(pos.x) < snapMargin && pos.x != 0) {
					dx -= pos.x;
					added = true;
				} else if (Math.abs(pos.x + size.width - container.m_origSize.width) < snapMargin && pos.x + size.width != container.m_origSize.width) {
					dx -= pos.x + size.width - container.m_origSize.width;
					added = true;
				}
				if (Math.abs(pos.y) < snapMargin && pos.y != 0) {
					dy -= pos.y;
					added = true;
				} else if (Math.abs(pos.y + size.height - container.m_origSize.height) < snapMargin && pos.y + size.height != container.m_origSize.height) {
					dy -= pos.y + size.height - container.m_origSize.height;
					added = true;
				}
				
				if (added)
					container.m_selectedOverlay.getRenderer().resize(e.getPoint(), dx, dy, e.isShiftDown());
			}
		}
		
		container.onResize();
	}

	public void handleMouseMoved(MouseEvent e) {
		if (container.isPlaying() || container.m_noEdit)
			return;
	
		container.setMouseOverUs(true);
		if (container.m_positionNewOverlay) {
			// The first move while placing makes the new overlay visible and is handled as a drag.
			container.m_positionNewSeenFirstMouseMove = true;
			handleMouseDragged(e);
		} else {
			// Moving without a button pressed ends any drag anchor.
			container.m_pressedPoint = null;
			container.onResize();
		}
		container.updateCursor(e);

		// Find the highest h order overlay at this position.
		if (null != container.m_selectedOverlay) {
            Overlay nuSelection = container.findOverlayAt(e);

			// Tell the renderers when the mouse moves from one overlay to another.
			if (null != container.m_previousOverOverlay || null != nuSelection) {
				if (null == container.m_previousOverOverlay) {
					nuSelection.getRenderer().startEditing();
				} else if (null == nuSelection) {
					container.m_previousOverOverlay.getRenderer().stopEditing();
				} else if (!container.m_previousOverOverlay.equals(nuSelection)) {
					container.m_previousOverOverlay.getRenderer().stopEditing();
					nuSelection.getRenderer().startEditing();
				}
			}
			
			if (null != nuSelection)
				nuSelection.getRenderer().hoverAt(e.getPoint(), container);
			container.m_previousOverOverlay = nuSelection;
		}
	}

	public void handleMouseReleased(MouseEvent e) {
		if (container.isPlaying() || container.m_noEdit)
			return;

		// Margins are recomputed after a drag may have moved the overlay past the image edges.
		container.updateMinSides(false);
		
		if (container.m_overlayListener != null && container.m_selectedOverlay != null)
			container.m_overlayListener.onOverlaySelected(container.m_selectedOverlay);
		
		if (container.m_selectedOverlay != null && container.m_pressedPoint != null) {
			container.m_selectedOverlay.getRenderer().clearSelection();
		}
		
		container.m_pressedPoint = null;
		// Releasing always ends new-overlay positioning.
		container.m_positionNewOverlay = false;
		container.updateCursor(e);
		container.onResize();
	}
	
	private final OverlayPlayImageContainer container;
    JPanel m_center;
	Object m_lastEventKey;
}
