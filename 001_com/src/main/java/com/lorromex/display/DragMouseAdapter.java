/*
 * Lets the user reorder a container's children by dragging one along a horizontal or vertical
 * axis. A press records the point. Once the axis-constrained distance passes the platform drag
 * threshold, the child under the press is swapped for a same-size rigid-area placeholder and moved
 * into an always-on-top transparent JWindow that follows the mouse. While dragging, the
 * placeholder moves to the child under the window's drop point. On release the dragged child takes
 * a slot chosen from the placeholder, and a DragStopTask is queued when a listener is set. Press,
 * drag and release share their state through fields of the one adapter.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class DragMouseAdapter extends MouseAdapter {
	JWindow dragWindow;
	private Component draggedComponent;
    /**
     * The z-order index the dragged child had when the drag started; it is the fallback position
     * at drop.
     */
    private int dropIndex = -1;
    private Component placeholder;
    private Point pressPoint;
    /**
     * The pointer's offset from the dragged child's top-left at drag start, so the window keeps
     * the same grip while it follows the mouse.
     */
    private Point grabOffset;
    private final int dragThreshold = DragSource.getDragThreshold();
    private boolean hasMoved = false;
    Performable listener;
    /**
     * Set after the macOS-only motion listeners are attached, so later presses don't attach them
     * again.
     */
    private boolean listenersAttached = false;

    /**
     * The window background has alpha 0, so only the dragged child's own painting shows.
     */
    public DragMouseAdapter (DragType axis) {
        dragType = axis;
    	dragWindow = new JWindow();
    	dragWindow.setBackground(new Color(0, true));
    	dragWindow.setAlwaysOnTop(true);
    }
    
    public void setListener (Performable listener) {
    	this.listener = listener;
    }

	public void disposeWindow() {
		if (dragWindow != null) {
	    	if (dragWindow.isVisible()) {
	    		Logger3.info((Object) "Draw window visible but getting done!");
	    		dragWindow.setVisible(false);
	    	}
	    	dragWindow.dispose();
		}
	}
	
	public boolean isDragActive() {
		return draggedComponent != null;
	}
    
    public boolean isMoved () {
        return hasMoved;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        JComponent container = (JComponent) e.getComponent();
        // With one child or none there is nothing to reorder, and the null pressPoint makes later
        // drag events do nothing.
        if (container.getComponentCount() <= 1) {
            pressPoint = null;
            return;
        }
        pressPoint = toDragPoint(e);
        hasMoved = false;
        sourceContainer = null;
        lastPoint = null;

        // Only on macOS, and only once per adapter, children that already have mouse listeners get
        // a StopDragOnMouseMove motion listener. Only the children present at that first press are
        // covered.
        if(!listenersAttached && PlatformUtils.isMac()) {
	        for(int i = 0; i < container.getComponentCount(); i++) {
	        	Component comp = container.getComponent(i);
	        	if(comp.getMouseListeners() != null) {
	        		if(comp.getMouseListeners().length > 0) {
	        			comp.addMouseMotionListener(new StopDragOnMouseMove(this));
	        		}
	        	}
	        }
        	listenersAttached = true;
        }
    }
    
    @Override
    public void mouseMoved(MouseEvent e) {
    	// On macOS, a plain move while the window is still showing means a drag was left open; it
    	// is dropped using the last dragged container and point.
    	if(PlatformUtils.isMac()) {
	    	if(dragWindow.isVisible()) {
	    		Logger3.info((Object) "Draw window visible but getting mouse move on non-drag so making sure to stop drag!");
	    		dropComponent(sourceContainer,lastPoint);
	    	}
    	}
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // The container and point are recorded before the pressPoint check, so mouseMoved can
        // still drop with them.
        hasMoved = true;
        Point point = toDragPoint(e);
        JComponent container = (JComponent) e.getComponent();
        sourceContainer = container;
        lastPoint = point;

        // no press was recorded, so there is nothing to drag
        if (pressPoint == null) {
            return;
        }

        // Distance from the press in constrained coordinates, so only the drag axis counts.
        // Horizontally, a press at x 10 and a drag at x 14 give sqrt(16) = 4, which must exceed
        // the threshold to start a drag.
        double x = Math.pow(point.x - pressPoint.x, 2);
        double y = Math.pow(point.y - pressPoint.y, 2);

        if (draggedComponent == null && Math.sqrt(x + y) > dragThreshold) {
        	startDrag(container, point);
        } else if(dragWindow.isVisible() && draggedComponent != null){ /* drag in progress */
        	// Null when the window or source container is hidden, or when the window's screen
        	// location can't be read.
        	Point dropPoint = computeDropPoint();
        	
        	if(dropPoint == null) {
        		return;
        	}
        	
        	moveWindow(point, container);
        	
        	// The placeholder moves to the index of the first child whose bounds hold the drop
        	// point; if that child is the placeholder itself, nothing changes.
        	for(int i = 0; i < container.getComponentCount(); i++) {
        		Component comp = container.getComponent(i);
        		Rectangle bounds = comp.getBounds();
        		if(Objects.equals(comp, placeholder) && bounds.contains(dropPoint)) {
        			// don't drop on placeholder
        			break;
        		}
        		if(bounds.contains(dropPoint)) {
		    		reorderComponent(container, placeholder, placeholder, i, false);
        			break;
        		}
        	}
        	return;
        }
    }

    JComponent sourceContainer;
    Point lastPoint;

    @Override public void mouseReleased (MouseEvent e) {
    	pressPoint = null;
    	
    	// A release without an active drag only clears the press.
    	if(dragWindow.isVisible() && draggedComponent != null) {
    		Point point = toDragPoint(e);
    		dropComponent(((JComponent)(e.getComponent())),point);
    		sourceContainer = null;
    		lastPoint = null;
    		return;
    	}
    }

    /**
     * With no drop point, the dragged child goes back to wherever the placeholder sits in its own
     * parent.
     */
    void dropComponent(JComponent container,Point point) {
    	Point dropPoint = computeDropPoint();
    	
    	if(dropPoint == null) {
    		Component restored = draggedComponent;
    		draggedComponent = null;
    		pressPoint = null;
    		grabOffset = null;
    		dragWindow.setVisible(false);
    		Container holder = placeholder.getParent();
    		reorderComponent(holder, placeholder, restored, holder.getComponentZOrder(placeholder), false);
    		return;
    	}
    	
		Component tempDraggedComponent = draggedComponent;
		
    	draggedComponent = null;
    	pressPoint = null;
    	grabOffset = null;
    	dragWindow.setVisible(false);
    	
    	// The first child that is the placeholder or contains the drop point decides the index.
    	// The placeholder is removed and the dragged child inserted there, so a matching child
    	// found before the placeholder moves one place right.
    	for(int i = 0; i < container.getComponentCount(); i++) {
    		Component comp = container.getComponent(i);
    		if(Objects.equals(comp, placeholder)) {
    			reorderComponent(container, placeholder, tempDraggedComponent, i, false);
    			return;
    		}
    		if(comp.getBounds().contains(dropPoint)) {
	    		reorderComponent(container, placeholder, tempDraggedComponent, i, false);
    			return;
    		}
    	}
    	
    	// Reached only when the placeholder is not among the children and no child contains the
    	// drop point. The child is appended if point falls inside the parent's bounds; otherwise
    	// it returns to its original index.
    	if(container.getParent().getBounds().contains(point)) {
	    	reorderComponent(container, placeholder, tempDraggedComponent, container.getComponentCount(), false);
    	} else {
	    	reorderComponent(container, placeholder, tempDraggedComponent, dropIndex, false);
    	}
    }

    private void startDrag(JComponent container,Point point) {
		draggedComponent = container.getComponentAt(pressPoint);
		dropIndex = container.getComponentZOrder(draggedComponent);
		// A press on a gap between children yields the container itself, so no drag starts.
		if (Objects.equals(draggedComponent, container) || dropIndex < 0) {
		    /* Something went wrong. */
		    draggedComponent = null;
		    return;
		}
		Dimension size = draggedComponent.getSize();
		Point location = draggedComponent.getLocation();
		grabOffset = new Point(point.x-location.x, point.y-location.y);
		placeholder = Box.createRigidArea(size);
		// isDrag true: this swap at drag start queues no DragStopTask.
		reorderComponent(container, draggedComponent, placeholder, dropIndex, true);
		// The child was just removed from the container, so the window becomes its only parent.
		dragWindow.add(draggedComponent);
		dragWindow.setSize(size);
		moveWindow(point,container);
		dragWindow.setVisible(true);
    }

	private DragType dragType;

	private Point toDragPoint(MouseEvent e) {
		return dragType.constrain(e.getPoint());
	}
	
	private void moveWindow (Point pt, JComponent jc) {
		// Subtracts the grab offset and clamps along the drag axis so the window stays within the
		// container. It then zeroes the other axis and converts to screen coordinates.
		// Horizontally, with a container 300 wide, a window 80 wide and the pointer at x 290 with
		// offset 20, x is 270, clamped to 220.
		Point ptNew = new Point(pt.x-grabOffset.x, pt.y-grabOffset.y);
		if(dragType == DragType.horizontal) {
			if(ptNew.x < 0) {
				ptNew.x = 0;
			}
			if(ptNew.x + dragWindow.getWidth() > jc.getWidth()) {
				ptNew.x = jc.getWidth() - dragWindow.getWidth();
			}
			ptNew.y = 0;
		} else {
			if(ptNew.y < 0) {
				ptNew.y = 0;
			}
			if(ptNew.y + dragWindow.getHeight() > jc.getHeight()) {
				ptNew.y = jc.getHeight() - dragWindow.getHeight();
			}
			ptNew.x = 0;
		}
	    SwingUtilities.convertPointToScreen(ptNew, jc);
    	dragWindow.setLocation(ptNew);
	}

    private void reorderComponent(Container parent,Component oldC,Component newC, int position, boolean isDrag) {
    	parent.remove(oldC);
    	parent.add(newC, position);
    	parent.revalidate();
    	parent.repaint();
    	// Every reorder except the swap at drag start notifies the listener, through a task posted
    	// to the event queue that runs after the current event is handled.
    	if(!isDrag) {
    		if(listener != null) {
    			EventQueue.invokeLater(new DragStopTask(this));
    		}
    	}
    }
    
    private Point computeDropPoint() {
    	if(dragWindow.isVisible() && sourceContainer != null && sourceContainer.isVisible()) {
	    	try {
		    	Point windowLoc = dragWindow.getLocationOnScreen();
		    	Point parentLoc = sourceContainer.getLocationOnScreen();
		    	windowLoc.translate(-parentLoc.x, -parentLoc.y);
		    	// The drop point is the window's top-left in container coordinates, with y moved
		    	// down by half the window's height.
		    	windowLoc.y += dragWindow.getHeight() / 2;
		    	return windowLoc;
	    	} catch (Exception exception) {
	    		dragWindow.setVisible(false);
	    		Logger3.error("Failed to get location info for window so we'll bail!", exception);
	    		return null;
	    	}
    	}
		return null;
    }

    /** The direction a drag moves the dragged component along. */
    public enum DragType {
        horizontal, vertical;

        /** The point on this axis: the other coordinate becomes 0. */
        Point constrain(Point p) {
            return this == horizontal ? new Point(p.x, 0) : new Point(0, p.y);
        }
    }
}
