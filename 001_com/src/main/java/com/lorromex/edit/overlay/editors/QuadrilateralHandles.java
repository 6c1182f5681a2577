/*
 * Tracks an editor's control point handles as a quadrilateral. The committed shape is recomputed
 * from the editor's bounds and container transform, while a drag stores a pending shape that
 * getCurrentQuadrilateral prefers until reset clears it. Activating a handle hides the overlay's
 * edit control and clearing it shows the control again, with focusRequested recording whether the
 * hide took effect. Hit testing reads the stored shape, so updateQuadrilateral must run before
 * findHandle can hit anything.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.awt.Quadrilateral;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Iterator;

public class QuadrilateralHandles {
	private Object activeHandle;
	boolean focusRequested;
	protected Quadrilateral quadrilateral;
	protected Quadrilateral pendingQuadrilateral;
	
	/**
	 * Moves the control point by the cumulative delta with NO_FLIP crossing behaviour and keeps
	 * the result as pending, so later reads show the dragged shape before it is committed.
	 */
	protected Quadrilateral dragHandle(ComponentDrawerEditor editor, Quadrilateral quad, Quadrilateral.ControlPointType type, Point cumulativeSourceDelta, boolean arrowKey) {
		pendingQuadrilateral = quad.moveControlPoint(type, cumulativeSourceDelta, arrowKey, Quadrilateral.AxesCrossBehavior.NO_FLIP);
		editor.getHandle().repaint();
		return pendingQuadrilateral;
	}
	
	public Quadrilateral getQuadrilateral() {
	    return quadrilateral;
	}
	
	public void reset(ComponentDrawerEditor editor) {
		pendingQuadrilateral = null;
		setHandle(editor, null);
		editor.getHandle().repaint();
	}
	
	public void setHandle(ComponentDrawerEditor editor, Object type) {
		// Returning on the same handle stops repeated calls during a drag from repainting or
		// toggling the edit control again.
		if (type == activeHandle) {
			return;
		}

		this.activeHandle = type;
		editor.getHandle().repaint();
		
		if(type != null && !focusRequested) {
			// Hide the edit control while a handle is active.
			focusRequested = editor.getOverlay().getEdit().setEditControlVisible(false, false);
		} 
		else if(type == null && focusRequested) {
			// The flag is cleared before showing the control so the next activation hides it
			// again.
			focusRequested = false;
			editor.getOverlay().getEdit().setEditControlVisible(true, true);
		}
	}
	
	public Object getHandle() {
		return activeHandle;
	}
	
	public Quadrilateral getCurrentQuadrilateral() {
		if (pendingQuadrilateral != null) {
			return pendingQuadrilateral;
		} 
		else { 
			return quadrilateral;
		}
	}
	
	protected void updateQuadrilateral(ComponentDrawerEditor editor) {
		quadrilateral = computeQuadrilateral(editor);
	}
	
	public Object findHandle(Point pt) {
		// Until updateQuadrilateral has run there is no stored shape and every point misses.
		if(quadrilateral != null) {
			for(Iterator it = Arrays.asList(getHandleTypes()).iterator();it.hasNext();) {
				Quadrilateral.ControlPointType type = (Quadrilateral.ControlPointType)it.next();
				// Integer division halves the size, so a handle size of 9 gives a hit radius of 4
				// and a point 4.5 away misses.
				int size = ComponentDrawerEditor.HandleType.fromControlPoint(type).getSize();
				Point2D pt2D = quadrilateral.getControlPoint(type);
				// Use the distance as a bounding square hit test. 
				if(pt2D.distance(pt) <= (size / 2)) {
					return type;
				}
			}
		}

		return null;
	}
	
	/**
	 * Draws from a freshly computed shape rather than the stored one, highlighting the handle
	 * equal to the active one.
	 */
	public void drawHandles(Graphics2D graphic, ComponentDrawerEditor editor) {
		Quadrilateral quadrilateral = computeQuadrilateral(editor);
		for(Iterator it = Arrays.asList(getHandleTypes()).iterator();it.hasNext();) {
			Quadrilateral.ControlPointType type = (Quadrilateral.ControlPointType)it.next();
			Point2D handlePt = quadrilateral.getControlPoint(type);
			ComponentDrawerEditor.HandleType handleType = ComponentDrawerEditor.HandleType.fromControlPoint(type);
			handleType.draw(graphic, handlePt, type == getHandle(), quadrilateral);
		}
	}
	
	protected Quadrilateral.ControlPointType[] getHandleTypes() {
		return Quadrilateral.ControlPointType.values();
	}
	
	/**
	 * Zeroes the bounds origin so the shape starts at (0, 0) with the editor's size and only the
	 * container transform places it; bounds (30, 40, 100, 50) become (0, 0, 100, 50).
	 */
	protected Quadrilateral computeQuadrilateral(ComponentDrawerEditor editor) {
		Rectangle2D initialBounds = editor.getEditorBounds();
		initialBounds.setFrame(0,0,initialBounds.getWidth(), initialBounds.getHeight());
		
		Quadrilateral sourceQuad = new Quadrilateral(initialBounds);

		AffineTransform transform = editor.getTransform(editor.findContainer());

		return sourceQuad.transform(transform);
	}
}
