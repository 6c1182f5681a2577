/*
 * Lets the user move, resize and rotate a base overlay through four corner handles and a rotate
 * handle drawn around its rotated bounds. press records the start point, the overlay position and
 * the viewport, and snapshots the rotated bounds when a handle is hit. drag then inverts the
 * viewport pan and zoom and applies the move, so press must come before drag. Corner drags set
 * size and position, the rotate handle sets rotation, and drags away from handles move the
 * overlay; reset clears the drag state, while hover and active handles drive cursors and
 * highlighting.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.awt.Quadrilateral;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.editor.Editor;

import java.awt.AlphaComposite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransformHandleEditor implements EditHandler {
	/**
	 * The owner supplies the overlay, its bounds in a viewport and the drag point image.
	 */
	final AbstractOverlayEditor owner;
	/**
	 * hoverHandle is set by getCursor and cleared by containsHandle on a miss; activeHandle is set
	 * by press and cleared by reset.
	 */
	Object hoverHandle;
	Object activeHandle; 
	OverlayViewport context;
	/**
	 * Snapshot taken at press, so each drag step reshapes the bounds as they were at the start
	 * rather than the ones it is changing.
	 */
	RotatedRectangle rotatedBounds;
	Point dragStart;
	Point originPoint;


	public TransformHandleEditor(AbstractOverlayEditor owner) {
		this.owner = owner;

		if (AbstractOverlayEditor.sharedImage == null) {
			// Load the shared rotate handle image once.
			AbstractOverlayEditor.sharedImage = Editor.getInstance().getImageResource("edit2.overlay.editor.text", "rotate");
		}
	}

	public OverlayViewport getContext() {
		return this.context;
	}

	@Override
	public void press(Point startPt, boolean arrowKey, OverlayViewport context) {
		dragStart = startPt;
		// The position before dragging is kept so offsets are added to it, not to the already
		// moved position.
		originPoint = ((BaseOverlay)owner.overlay).getPosition(); 
		this.context = context;
		Object found = findHandleAt(startPt, this.context);
		// On a miss neither the active handle nor rotatedBounds changes.
		if(found != null) {
			setActiveHandle(found);
			this.rotatedBounds = getRotatedRectangle(this.context);
		} 
	}

	@Override
	public void drag(Point cumulativeSourceDelta, int xOffset, int yOffset, boolean arrowKey) {
		// Create an inverse transform to apply to the target panel
		AffineTransform transform = new AffineTransform();
		transform.translate(context.getScaleX(), context.getScaleY()); // Image pan
		transform.scale(context.getScale(), context.getScale());        // Image zoom

		// The inverse undoes zoom and pan, and moveHandle reads only its scale, so at zoom 2 a 10
		// pixel drag moves the overlay 5 units; a zoom of zero cannot be inverted and is rethrown
		// unchecked.
		try {
			applyDrag(cumulativeSourceDelta, xOffset, yOffset, arrowKey, transform.createInverse());
		} 
		catch(NoninvertibleTransformException exc) {
			throw new RuntimeException(exc);
		}
	}
	
	/**
	 * Control point handles reshape the snapshot from press; otherwise a null end point adds
	 * xOffset and yOffset to the position saved at press, and a real point moves by the mouse
	 * delta.
	 */
	protected void applyDrag(Point endPt, int xOffset, int yOffset, boolean isKeyboardDrag, AffineTransform transform) {
		if(getActiveHandle() instanceof Quadrilateral.ControlPointType) {
			Quadrilateral quad = null;
			boolean xFlip = false;
			boolean yFlip = false;
			Quadrilateral.ControlPointType controlPt = (Quadrilateral.ControlPointType)getActiveHandle();
			// The first attempt throws when the drag crosses an axis and reports which axes
			// flipped; the NO_FLIP retry gives the shape used, and the flags go on to applyBounds.
			try {
			    quad = rotatedBounds.getQuadrilateral().moveControlPoint(controlPt, endPt, isKeyboardDrag, Quadrilateral.AxesCrossBehavior.THROW_EXCEPTION);
			} 
			catch(Quadrilateral.AxesFlipException flip) {
				xFlip = flip.isFlippedX();
				yFlip = flip.isFlippedY();
				quad = rotatedBounds.getQuadrilateral().moveControlPoint(controlPt, endPt, isKeyboardDrag, Quadrilateral.AxesCrossBehavior.NO_FLIP);
			}
			RotatedRectangle transformed = quad.toRotatedRectangle();
			// Map the rectangle back to overlay coordinates
			Rectangle bounds = transform.createTransformedShape(transformed.getRectangle()).getBounds();
			
			// The cast truncates to whole degrees: 0.8 radians is about 45.8 degrees and is stored
			// as 45.
			if(controlPt == Quadrilateral.ControlPointType.ROTATE) {
				((BaseOverlay)owner.overlay).setRotation((int)Math.toDegrees(transformed.getRotation()));
			} 
			else {
				applyBounds(bounds.getLocation(), bounds.getSize(), xFlip, yFlip);
			}
		} 
		else {
			if(endPt == null) {
				Point destPoint = new Point(originPoint.x + xOffset, originPoint.y + yOffset);
				((BaseOverlay)owner.overlay).setPosition(destPoint);
			} 
			else {
				moveHandle(transform, endPt);
			}
		}
	}

	/**
	 * Sets size before position, from bounds already mapped back into overlay coordinates.
	 */
	protected void applyBounds(Point pos, Dimension size, boolean xFlip, boolean yFlip) {
		((BaseOverlay)owner.overlay).setSize(size);
		((BaseOverlay)owner.overlay).setPosition(pos);
	}
	
	protected void moveHandle(AffineTransform transform, Point point) {
		// Calculate the mouse movement delta
		double xOffset = point.getX() - dragStart.getX();
		double yOffset = point.getY() - dragStart.getY();
		// Create a new offset from start pt that accounts for the scaling transform applied to the source image
		Point2D offset = new Point2D.Double(xOffset * transform.getScaleX(),yOffset * transform.getScaleY()); 
		// Calculate the destination
		int x = originPoint.x + (int)(offset.getX() + 0.5);
		int y = originPoint.y + (int)(offset.getY() + 0.5);
		((BaseOverlay)owner.overlay).setPosition(new Point(x,y));
	}

	/**
	 * Clearing dragStart and originPoint means drag needs a fresh press before it can be used
	 * again.
	 */
	@Override
	public void reset() {
		setActiveHandle(null);
		rotatedBounds = null;
		originPoint = null;
		dragStart = null;
	}

	/**
	 * Bounds thinner than 0.0001 are widened by one unit on each side before the rotation centre
	 * is taken; the shape itself is transformed unwidened.
	 */
	@Override
	public Shape getShape(OverlayViewport context) {
		RotatedRectangle rotated = getRotatedRectangle(context);
		Shape source = getShape();
		// Widen degenerate bounds before taking the rotation centre
		Rectangle2D bounds = source.getBounds2D();
		if(bounds.getWidth() < 0.0001) {
			bounds.setFrame(bounds.getX() -1.0, bounds.getY(), bounds.getWidth() + 2.0, bounds.getHeight());
		} 
		if(bounds.getHeight() < 0.0001) {
			bounds.setFrame(bounds.getX(), bounds.getY() -1.0, bounds.getWidth(), bounds.getHeight() + 2.0);
		}
		// Map into the viewport, then rotate about the centre
		AffineTransform transform = new AffineTransform();
		transform.translate(context.getScaleX(), context.getScaleY()); // Image pan
		transform.scale(context.getScale(), context.getScale());        // Image zoom

		// Rotation is concatenated last, so it acts first on each point: the shape turns about its
		// centre in overlay coordinates before zoom and pan map it into the viewport.
		transform.rotate(rotated.getRotation(), bounds.getCenterX(), bounds.getCenterY());
		return transform.createTransformedShape(source);
	}
	
	protected Shape getShape() {
		return ((BaseOverlay)owner.overlay).getBounds();
	}
	
	/**
	 * Combines the owner's viewport bounds with the overlay's rotation converted from degrees to
	 * radians; every handle position and the press snapshot come from here.
	 */
	public RotatedRectangle getRotatedRectangle(OverlayViewport context) {
		Rectangle bounds = owner.getBounds5(context);
		int rotation = ((BaseOverlay)owner.overlay).getRotation();
		return new RotatedRectangle(bounds, Math.toRadians(rotation));
	}
	
	/**
	 * Also records the hovered handle for painting. Control points get a cursor chosen for the
	 * overlay's rotation, other found handles a crosshair, and a miss returns null.
	 */
	@Override
	public Cursor getCursor(Point src, OverlayViewport context) {
		Cursor cursor = null;
		Object found = findHandleAt(src, context);
		setHoverHandle(found);
		if(found instanceof Quadrilateral.ControlPointType) {
			int rotation = ((BaseOverlay)owner.overlay).getRotation();
			cursor = ComponentDrawerEditor.cursorFor((Quadrilateral.ControlPointType)found, Math.toRadians(rotation)); 
		} 
		else if(found != null) {
			cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		} 

		return cursor;
	}
	
	protected void setHoverHandle(Object handle) {
		this.hoverHandle = handle;
	}
	
	protected Object getHoverHandle() {
		return this.hoverHandle;
	}
	
	protected void setActiveHandle(Object handle) {
		activeHandle = handle;
	}
	
	protected Object getActiveHandle() {
		return activeHandle;
	}
	
	/**
	 * Each hit box is the handle image's size centred on the handle, and the first box in
	 * getHandles order wins; a 9 by 9 image at (100, 100) spans x from 96 to 104.
	 */
	protected Object findHandleAt(Point point, OverlayViewport context) {
		for(Iterator it = getHandles().iterator();it.hasNext();) {
			Object handle = it.next();
			// Adjust the hit location based on the handle dimensions
			Point2D pt = getHandlePosition(handle, context);
			BufferedImage img = getHandleImage(handle);
			Rectangle bounds = new Rectangle(
					(int)(pt.getX() - (img.getWidth() / 2) + 0.5), 
					(int)(pt.getY() - (img.getHeight() / 2) + 0.5), 
					img.getWidth(), 
					img.getHeight()
			);
			
			if(bounds.contains(point)) {
				return handle;
			}
		}

		return null;
	}

	/**
	 * Only control point handles have a position here; anything else gives null.
	 */
	protected Point2D getHandlePosition(Object handle, OverlayViewport context) {
		Quadrilateral quad = getRotatedRectangle(context).getQuadrilateral();

		if(handle instanceof Quadrilateral.ControlPointType) {
			return quad.getControlPoint((Quadrilateral.ControlPointType)handle);
		} 
		else {
			return null;
		}
	}

	/**
	 * Order matters: findHandleAt returns the first hit, and paint draws in this order, so later
	 * handles sit on top.
	 */
	protected List getHandles() {
		List rv = new ArrayList(5);
		rv.add(Quadrilateral.ControlPointType.NORTH_WEST);
		rv.add(Quadrilateral.ControlPointType.NORTH_EAST);
		rv.add(Quadrilateral.ControlPointType.SOUTH_EAST);
		rv.add(Quadrilateral.ControlPointType.SOUTH_WEST);
		rv.add(Quadrilateral.ControlPointType.ROTATE);

		return rv;
	}

	@Override
	public void paint(Graphics2D g, OverlayViewport context) {
		// Hints are set on a copy of the graphics, disposed at the end, so the caller's context is
		// left unchanged.
		g = (Graphics2D)g.create();
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Draw the outline
		ImageOverlayEditor.drawSelectionOutline(g, getShape(context));
		Quadrilateral quadrilateral = getRotatedRectangle(context).getQuadrilateral();
		for(Iterator it = getHandles().iterator();it.hasNext();) {
			Object handle = it.next();
			Point2D pt2D = getHandlePosition(handle, context);
			paintHandle(g, pt2D, handle);
		}
		g.dispose();
	}
	
	protected void paintHandle(Graphics2D g, Point2D location, Object handle) {
		BufferedImage image = getHandleImage(handle);
		int x = (int)(location.getX() - (image.getWidth() / 2) + 0.5);
		int y = (int)(location.getY() - (image.getHeight() / 2) + 0.5);
		g = (Graphics2D)g.create();

		// The active handle is drawn and then drawn again under a 0.4 XOR composite, hover uses
		// 0.2, and the active handle wins when both match.
		if(handle == getActiveHandle()) {
			// Highlight active handle relative to background. 
			g.drawImage(image, x, y, null);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 0.4f));
			g.drawImage(image, x, y, null);
		} 
		else if(handle == getHoverHandle()) {
			// Highlight handle for proximity
			g.drawImage(image, x, y, null);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 0.2f));
			g.drawImage(image, x, y, null);
		} 
		else {
			g.drawImage(image, x, y, null);
		}

		g.dispose();
	}

	/**
	 * The rotate handle uses the image shared by all editors; every other handle uses the owner's
	 * drag point image.
	 */
	protected BufferedImage getHandleImage(Object type) {
		return type == Quadrilateral.ControlPointType.ROTATE ? AbstractOverlayEditor.sharedImage : owner.dragPointImage;
	}

	/**
	 * A miss also clears the hover handle so paintHandle stops highlighting it.
	 */
	@Override
	public boolean containsHandle(Point p, OverlayViewport context) {
		// If we found a handle, it hit
		Object found = findHandleAt(p, context);
		if(found == null) {
			setHoverHandle(null);
		}

		return found != null;
	}

	/**
	 * Alt with an arrow key gives the midpoint of the matching edge, so Alt+Up averages north-west
	 * (0, 0) and north-east (100, 0) to (50, 0); any other key gives the centre of the owner's
	 * bounds using integer division.
	 */
	@Override
	public Point nudge(OverlayPlayImageContainer context, java.awt.event.KeyEvent event) {
		Point2D judgePoint = null;
		Quadrilateral quad   = getRotatedRectangle(context).getQuadrilateral();
		if(event.getKeyCode() == java.awt.event.KeyEvent.VK_UP && event.isAltDown()) {
			// NW + NE
			judgePoint = centroid(quad.getNorthWest(),quad.getNorthEast());
		} 
		else if(event.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN && event.isAltDown()) {
			// SE + SW
			judgePoint = centroid(quad.getSouthEast(),quad.getSouthWest());
		} 
		else if(event.getKeyCode() == java.awt.event.KeyEvent.VK_RIGHT && event.isAltDown()) {
			// NE + SE
			judgePoint = centroid(quad.getNorthEast(), quad.getSouthEast()); 
		} 
		else if(event.getKeyCode() == java.awt.event.KeyEvent.VK_LEFT && event.isAltDown()) {
			// SW + NW
			judgePoint = centroid(quad.getSouthWest(),quad.getNorthWest());
		}

		if(judgePoint != null) {
			return new Point((int)(judgePoint.getX() + 0.5), (int)(judgePoint.getY() + 0.5));
		}

		Rectangle bounds = owner.getBounds5(context);

		return new Point(bounds.x + bounds.width/2, bounds.y + bounds.height/2);
	}

	/**
	 * Each coordinate is divided before summing, giving the plain average of any number of points.
	 */
	private Point2D centroid(Point2D... points) {
		double x = 0;
		double y = 0;
		for(Point2D pt : points) {
			x += pt.getX()/points.length;
			y += pt.getY()/points.length;
		}
		return new Point2D.Double(x,y);
	}
}
