/*
 * Edits an outline overlay and adds a drawing mode in which the user traces a new shape on the
 * canvas. startDrawing saves the edit state, disables the value controls, registers a pointer
 * image window and seeds the overlay with the chosen mode's shape and decorations. moveTo then
 * creates a PathBuilder and the inverse viewport transform, and resize feeds it points.
 * clearSelection calls finishDrawing, which maps the path back to overlay coordinates, stores
 * either line endpoints or path data, and restores the saved state. While drawing, the overrides
 * hide the overlay, paint the traced shape, claim every point and show a crosshair, and change
 * listeners hear when drawing starts and when it stops.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.AppContext;
import com.lorromex.common.NamePattern;
import com.lorromex.common.awt.EmptyPathException;
import com.lorromex.common.geom.PathBuilder;
import com.lorromex.common.geom.PathFormat;
import com.lorromex.common.geom.ShapeBounds;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.editors.EditHandler;
import com.lorromex.edit.overlay.editors.AbstractOverlayEditor;
import com.lorromex.edit.overlay.editors.ValueControlFactory;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.tools.OverlayBase;
import com.lorromex.edit.tools.OverlayBase.Element;
import com.lorromex.edit.tools.OverlayBase.RootInspector;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OutlineValueType;
import com.lorromex.editor.Editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OutlineEditor extends AbstractOverlayEditor implements OverlayInputHandler
{
	static final String key = OutlineEditor.class.getName() + "#outlineEditor";

	static final Color highlightColor = new Color (166, 212, 242);
	static final Color strokeColor = Color.white;
	static final Color blendedColor = ComponentUtil.blendColors (highlightColor, strokeColor, 0.5);
	static final Dimension buttonSize = new Dimension (38, 38);

	/**
	 * Returns the first move-to point and the first line-to point of a path, or null as soon as a
	 * second move-to, a second line-to or any curve appears; close segments are skipped. A path
	 * moving to (0,100) and lining to (100,100) gives those two points. A path with no line-to
	 * gives an array whose second entry is null.
	 */
	public static Point2D[] getEndpoints (Shape shape)
	{
		PathIterator it = shape.getPathIterator (null);
		float[] seg = new float[6];
		Point2D.Float p1 = null, p2 = null;
		while (!it.isDone())
		{
			switch (it.currentSegment (seg))
			{
				case PathIterator.SEG_MOVETO:
				{
					if (p1 != null) return null;
					p1 = new Point2D.Float (seg[0], seg[1]);
				}
				break;

				case PathIterator.SEG_LINETO:
				{
					if (p2 != null) return null;
					p2 = new Point2D.Float (seg[0], seg[1]);
				}
				break;

				case PathIterator.SEG_CLOSE:
				break;

				default:
				{
					/* abort on curves */
					return null;
				}
			}
			it.next();
		}
		return new Point2D[] { p1, p2 };
	}

	/**
	 * Elements handed to the inspector while drawing; finishDrawing hands back every Element value
	 * instead.
	 */
	private static final Element[] styleElements = { Element.CUSTOM, Element.STYLE };

	static final Object lock = new Object();
	static final Object otherLock = new Object();
	/** Null when not drawing; else, indicates the shape being drawn */
	DrawMode drawMode;
	/**
	 * Non-null only from the first moveTo of a drawing until finishDrawing. Its presence, not
	 * drawMode, switches resize, clearSelection, drawSelection and handleMouse to stroke handling.
	 */
	PathBuilder pathBuilder;
	/**
	 * Maps viewport points to overlay coordinates; built in moveTo together with pathBuilder and
	 * cleared with it.
	 */
	AffineTransform inverseTransform;
	/**
	 * Registration of the pointer image window, unregistered when the first point is placed or
	 * through clearPointer.
	 */
	DisplayRegistration preview;
	/** Whether to restore state after drawing */
	boolean stateSaved;

	/**
	 * Shared listener for shape preset buttons, which either starts drawing or applies a preset
	 * shape.
	 */
	ActionListener shapeListener = new ShapeButtonListener (this);
	/**
	 * ChangeListeners notified once when drawing begins and once when it ends, but not when one
	 * draw mode replaces another.
	 */
	List /*ChangeListener*/ listeners = new ArrayList();

	/** Drawing canvas size */
	Dimension canvasSize;

	public OutlineEditor (OutlineOverlay overlay)
	{
		super (overlay);
	}

	@Override
	public EditValueType[] getValueTypes()
	{
		return OutlineValueType.values();
	}

	@Override
	protected EditHandler createHandler()
	{
		return new OutlineHandleEditor (this);
	}

	@Override
	public OverlayComponentFactory getComponentFactory()
	{
		return new OutlineControls (this);
	}

	/**
	 * Searches all open windows for the edit-style, add-style and quick-style buttons by name
	 * pattern and deactivates each one it finds, skipping any that are absent.
	 */
	public static void hideStyleWindows()
	{
		/** Hide preset windows */
		EditButton editStyle = (EditButton)ComponentUtil.findComponentByMatcher (new NamePattern ("*editstyle*"), Window.getWindows());
		EditButton addStyle = (EditButton)ComponentUtil.findComponentByMatcher (new NamePattern ("*addstyle*"), Window.getWindows());
		EditButton quickStyle = (EditButton)ComponentUtil.findComponentByMatcher (new NamePattern ("*quickstyle*"), Window.getWindows());
		if (editStyle != null) editStyle.deactivate();
		if (addStyle != null) addStyle.deactivate();
		if (quickStyle != null) quickStyle.deactivate();
	}

	/**
	 * Stacks the basic, arrows, equations and lines preset panels in a single left-anchored
	 * GridBag column, one row each, inside a floating window tied to parent. The window is named
	 * showAllShapePresets so that startDrawing can find and destroy it, and a CloseWindowTask
	 * registered on it destroys it on a window event.
	 */
	protected FloatingWindow createShapeWindow (DisplayProperties prop, final JComponent parent)
	{
		JPanel content = new JPanel (new GridBagLayout());
		content.setOpaque (false);

		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = cons.gridy = 0;
		cons.anchor = GridBagConstraints.WEST;

		OutlineShapeEditor basic = OutlineShapeEditor.getInstance (prop, "edit2.shape.list.basic");
		content.add (basic.createPanel (this, (OutlineOverlay)overlay), cons);
		++cons.gridy;
		OutlineShapeEditor arrows = OutlineShapeEditor.getInstance (prop, "edit2.shape.list.arrows");
		content.add (arrows.createPanel (this, (OutlineOverlay)overlay), cons);
		++cons.gridy;
		OutlineShapeEditor equations = OutlineShapeEditor.getInstance (prop, "edit2.shape.list.equations");
		content.add (equations.createPanel (this, (OutlineOverlay)overlay), cons);
		++cons.gridy;
		OutlineShapeEditor lines = OutlineShapeEditor.getInstance (prop, "edit2.shape.list.lines");
		content.add (lines.createPanel (this, (OutlineOverlay)overlay), cons);

		FloatingWindow window = new FloatingWindow (AppContext.getInstance(), content, prop, "edit2.side.menu.window", parent);
		window.setName ("showAllShapePresets");
		window.showWindow (false);

		ComponentUtil.addWindowEventListener (window, new CloseWindowTask (this, window));
		return window;
	}

	@Override
	public ValueControlFactory getEditor()
	{
		return new OutlineValueLister (this);
	}

	@Override
	public void setInspector (OverlayBase.RootInspector inspector)
	{
		super.setInspector (inspector);
		// An inspector set in the middle of a drawing gets the same reduced element set that
		// startDrawing applied.
		if (isDrawing()) inspector.hasElements (styleElements);
	}

	/**
	 * @param drawMode Non-null
	 * @param canvasSize
	 */
	public void startDrawing (DrawMode drawMode, Dimension canvasSize)
	{
		Objects.requireNonNull (drawMode);

		/** Set before we fire change events */
		this.canvasSize = canvasSize;

		// Read before drawMode is set, so listeners fire only on the change from not drawing to
		// drawing; a second call with another mode only switches the mode.
		boolean wasDrawing = isDrawing();

		this.drawMode = drawMode;

		/** Save state */
		if (((OutlineOverlay)overlay).getEdit() != null && !stateSaved)
		{
			// State is saved only once per session, so finishDrawing restores the state from
			// before the first startDrawing call, even after several mode switches.
			stateSaved = true;
			((OutlineOverlay)overlay).getEdit().saveState();
		}

		// The mode's label serves as the pointer for both the preview registration and the image
		// loader.
		String pointer = drawMode.getLabel (Editor.getDisplayProperties());

		/** Hide windows */
		FloatingWindow fw = (FloatingWindow)ComponentUtil.findComponentByName ("showAllShapePresets", Window.getWindows());
		// The lookup depends on the window name set in createShapeWindow.
		if (fw != null) fw.destroy();

		RootInspector ri = getInspector();
		if (ri != null) ri.hasElements (styleElements);

		((OutlineOverlay)overlay).getValueSet().setEnabled (false);

		/** Create preview window */
		OverlayPlayImageContainer container = (OverlayPlayImageContainer)ComponentUtil.findComponentByType (OverlayPlayImageContainer.class, Window.getWindows());
		Rectangle playerScreenBounds = container.getScreenBounds();
		// A 1 by 1 rectangle on the player's top edge at its horizontal centre; a player at x 100
		// with width 800 puts it at x 500.
		Rectangle location = new Rectangle (playerScreenBounds.x + playerScreenBounds.width / 2, playerScreenBounds.y, 1, 1);
		preview = Editor.getWindowManager().register (pointer, container, location, 0, null, null);

		// The pointer image loads later on the event dispatch thread, after this method has
		// returned.
		SwingUtilities.invokeLater (new OutlineImageLoader (this, pointer, container, location));

		/* Select the indicated shape */
		drawMode.getSetupType().apply ((OutlineOverlay)overlay, canvasSize);

		/* Draw with no rotation */
		((OutlineOverlay)overlay).setValue (OutlineValueType.rotation, 0);
		((OutlineOverlay)overlay).setValueFlagged (OutlineValueType.shape, drawMode.getShapeType(), true);
		((OutlineOverlay)overlay).setRotation (0, true);

		/* Set defaults */
		if (drawMode == DrawMode.path)
			((OutlineOverlay)overlay).setValue (OutlineValueType.shape_path, "M 0 50 C 30 130 105 0 50 0 C -5 0 70 130 100 50");
		else
			((OutlineOverlay)overlay).setValue (OutlineValueType.shape_path, "m 0 100 l 100 0");
		((OutlineOverlay)overlay).setValue (OutlineValueType.start_decoration, drawMode.getStartDecoration());
		((OutlineOverlay)overlay).setValue (OutlineValueType.end_decoration, drawMode.getEndDecoration());
		// Deactivates any style buttons so that their windows are dismissed while drawing.
		hideStyleWindows();

		container.onResize();

		if (!wasDrawing)
		{
			for (Iterator it = listeners.iterator(); it.hasNext();)
				 ((ChangeListener)it.next()).stateChanged (new ChangeEvent (this));
		}
	}
	/**
	 * True from startDrawing until finishDrawing clears drawMode, whether or not a point has been
	 * placed yet.
	 */
	public boolean isDrawing()
	{
		return drawMode != null;
	}
	/**
	 * Ends a session in a fixed order: commit the traced path if there is one, clear the drawing
	 * fields, restore the saved state, re-enable the controls and the inspector elements, then
	 * notify listeners. A session in which no point was placed goes straight to restoration
	 * without changing the shape.
	 */
	protected void finishDrawing()
	{
		boolean wasDrawing = isDrawing();

		// A second call does nothing, because drawMode is already null.
		if (!wasDrawing) return;

		if (pathBuilder != null)
		{
			/* Apply transformations to the shape and complete it */
			GeneralPath path = pathBuilder.getPath();
			// The path was recorded in viewport pixels; the inverse transform maps it into overlay
			// coordinates.
			Shape transformedShape = inverseTransform.createTransformedShape (path);
			try
			{
				// getBounds rounds the exact bounds outward to whole pixels.
				Rectangle bounds = transformedShape == null ? null : ShapeBounds.computeBounds (transformedShape).getBounds();
				// Endpoints come from the transformed shape, so they share coordinates with the
				// bounds.
				Point2D[] eps = getEndpoints (transformedShape);

				/* Tiny shapes don't count */
				if (bounds != null && Math.max (bounds.width, bounds.height) > 2)
				{
					((OutlineOverlay)overlay).setPosition (new Point (bounds.x, bounds.y));
					((OutlineOverlay)overlay).setSize (new Dimension (bounds.width, bounds.height));

					/* For lines and arrows, set only the endpoints */
					if (eps != null && (drawMode == DrawMode.arrow || drawMode == DrawMode.line))
					{
						((OutlineOverlay)overlay).setValue (OutlineValueType.x0, (int)(eps[0].getX() + 0.5));
						((OutlineOverlay)overlay).setValue (OutlineValueType.y0, (int)(eps[0].getY() + 0.5));
						((OutlineOverlay)overlay).setValue (OutlineValueType.x1, (int)(eps[1].getX() + 0.5));
						((OutlineOverlay)overlay).setValue (OutlineValueType.y1, (int)(eps[1].getY() + 0.5));

						((OutlineOverlay)overlay).setValueFlagged (OutlineValueType.shape_path, null, false);
					}
					/* Record the path */
					else
					{
						// Non-line modes, and lines whose path is not a single move and line,
						// store their full path data and clear the endpoint values.
						String s = PathFormat.toPathData (transformedShape);
						((OutlineOverlay)overlay).setValue (OutlineValueType.x0, null);
						((OutlineOverlay)overlay).setValue (OutlineValueType.y0, null);
						((OutlineOverlay)overlay).setValue (OutlineValueType.x1, null);
						((OutlineOverlay)overlay).setValue (OutlineValueType.y1, null);
						((OutlineOverlay)overlay).setValueFlagged (OutlineValueType.shape_path, s, false);
					}

					/* Shape extends beyond the default size */
					Dimension originalSize = ((OutlineOverlay)overlay).getDefaultSize();
					// If the exact shape bounds are not contained in the default-size rectangle at
					// the origin, a ContainerRepainter is queued on the event thread; with a 100
					// by 100 default, a shape reaching x 120 queues one.
					if (!new Rectangle (0, 0, originalSize.width, originalSize.height).contains (
						ShapeBounds.computeBounds (transformedShape)))
					{
						SwingUtilities.invokeLater (new ContainerRepainter (this));
					}
				}
			}
			catch (EmptyPathException ex)
			{
				/* No change */
			}
		}

		/** Restore state */
		pathBuilder = null;
		inverseTransform = null;
		drawMode = null;
		// Restores only when a save was made, then clears the flag so the next session can save
		// again.
		if (stateSaved)
		{
			((OutlineOverlay)overlay).getEdit().restoreState();
			stateSaved = false;
		}

		/** Show outline elements */
		((OutlineOverlay)overlay).getValueSet().setEnabled (true);
		// Hands every Element back to the inspector, ending the reduced set used while drawing.
		getInspector().hasElements (Element.values());
		hideStyleWindows();

		if (wasDrawing)
		{
			for (Iterator it = listeners.iterator(); it.hasNext();)
				 ((ChangeListener)it.next()).stateChanged (new ChangeEvent (this));
		}
	}

	/** Gets the endpoints, or null if the shape is not a line */
	public Point2D[] getCurrentEndpoints()
	{
		return getEndpoints (((OutlineOverlay)overlay).getOutlineModel().shape);
	}

	/** Its tool closes: the pointer image of a drawing not started goes with it. */
	public void clearPointer()
	{
		Editor.getWindowManager().unregister (preview);
	}

	@Override
	public void moveTo (Point point, boolean wasDragged, OverlayViewport viewport)
	{
		// In drawing mode, each press starts a fresh PathBuilder that replaces any earlier stroke;
		// otherwise the normal move handling applies.
		if (drawMode != null)
		{
			pathBuilder = drawMode.createPathBuilder();

			/** Clear pointer image */
			Editor.getWindowManager().unregister (preview);

			// Each point carries the current time and a final flag; the first point passes 0, and
			// resize passes 1 when aspect is retained.
			pathBuilder.addPoint (point.x, point.y, System.currentTimeMillis(), 0);

			/* Prepare transform */
			inverseTransform = new AffineTransform();
			// The forward transform translates by the viewport offsets and then scales, so
			// inverting it maps a viewport point to overlay coordinates. With scale 2 and offsets
			// (10,20), viewport point (30,40) maps to (10,10).
			inverseTransform.translate (viewport.getScaleX(), viewport.getScaleY());
			inverseTransform.scale (viewport.getScale(), viewport.getScale());
			try
			{
				inverseTransform = inverseTransform.createInverse();
			}
			catch (NoninvertibleTransformException ex)
			{
				// A zero scale makes the transform non-invertible, and that is rethrown as an
				// unchecked exception.
				throw new RuntimeException (ex);
			}
		}
		else super.moveTo (point, wasDragged, viewport);
	}

	@Override
	public void resize (Point point, int width, int height, boolean retainAspect)
	{
		if (pathBuilder != null)
		{
			pathBuilder.addPoint (point.x, point.y, System.currentTimeMillis(), retainAspect ? 1 : 0);
		}
		else super.resize (point, width, height, retainAspect);
	}

	@Override
	public void clearSelection()
	{
		// A selection clear during a stroke commits the stroke through finishDrawing instead of
		// clearing the selection.
		if (pathBuilder != null)
		{
			/* Finish up drawing */
			finishDrawing();
		}
		else super.clearSelection();
	}

	/** Don't show the overlay while drawing */
	@Override
	public void drawOverlay (Graphics2D g, OverlayViewport viewport)
	{
		if (!isDrawing()) super.drawOverlay (g, viewport);
	}

	@Override
	public void drawSelection (Graphics2D g, OverlayViewport viewport)
	{
		// During a stroke, builds the mode's geometry from the raw path and the overlay's current
		// control values, then fills it in the overlay colour on a copy of the graphics that is
		// disposed afterwards. Empty paths and rejected arguments skip the fill. In drawing mode
		// before the first point nothing is painted; outside drawing mode the normal selection is
		// drawn.
		if (pathBuilder != null)
		{
			/* Display the fill shape */
			g = (Graphics2D)g.create();
			g.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor (((OutlineOverlay)overlay).getColor());
			GeneralPath path = pathBuilder.getPath();
			try
			{
				// Bounds stay in viewport pixels, because this preview is painted directly on the
				// view.
				Rectangle2D bounds = ShapeBounds.computeBounds (path);

				/* Copy shape's fill properties */
				java.util.Map values = new HashMap();
				for (EditValueType key : drawMode.getShapeType().getControlTypes())
				{
					// Thickness is multiplied by the viewport scale to match the viewport-pixel
					// path; a thickness of 3 at scale 2 becomes 6.
					Object val = ((OutlineOverlay)overlay).getValue (key);

					/** Account for scale */
					if (key == OutlineValueType.thickness && val instanceof Number)
						val = ((Number)val).floatValue() * viewport.getScale();

					// Values are passed as strings keyed by each type's toString, and null values
					// are left out.
					if (val != null) values.put (key.toString(), val.toString());
				}

				/* For lines, give the endpoints instead of polygon. */
				if (drawMode == DrawMode.line || drawMode == DrawMode.arrow)
				{
					Point2D[] eps = getEndpoints (path);
					// Rounds by adding 0.5 and truncating: 12.6 becomes 13 and 12.4 becomes 12.
					int startX = (int)(eps[0].getX() + 0.5);
					int startY = (int)(eps[0].getY() + 0.5);
					int endX = (int)(eps[1].getX() + 0.5);
					int endY = (int)(eps[1].getY() + 0.5);

					values.put (OutlineValueType.x0.toString(), Integer.toString (startX));
					values.put (OutlineValueType.y0.toString(), Integer.toString (startY));
					values.put (OutlineValueType.x1.toString(), Integer.toString (endX));
					values.put (OutlineValueType.y1.toString(), Integer.toString (endY));
				}
				else
				{
					values.put (OutlineValueType.shape_path.toString(), PathFormat.toPathData (path));
				}
				values.put (OutlineValueType.start_decoration.toString(), drawMode.getStartDecoration().toString());
				values.put (OutlineValueType.end_decoration.toString(), drawMode.getEndDecoration().toString());

				g.fill (drawMode.getShapeType().createGeometry (bounds.getBounds(), values).fillShape);
			}
			catch (EmptyPathException ex)
			{
			}
			catch (IllegalArgumentException ex)
			{
			}
			g.dispose();
		}
		else if (!isDrawing()) super.drawSelection (g, viewport);
	}
	@Override
	public boolean containsPoint (Point point, OverlayViewport viewport)
	{
		// Claims every point while drawing, including before any stroke has started.
		if (isDrawing()) return true;
		return super.containsPoint (point, viewport);
	}
	@Override
	public Cursor getCursor (Point location, OverlayViewport viewport)
	{
		if (isDrawing()) return Cursor.getPredefinedCursor (Cursor.CROSSHAIR_CURSOR);
		return super.getCursor (location, viewport);
	}

	@Override
	public boolean applyValue (EditValueType val, Serializable value, boolean toModel)
	{
		// When shadow changes outside the model, the showing values control is rebuilt before the
		// value is passed on.
		if (!toModel && val == OutlineValueType.shadow) EditValuesControl.getShowingInstance().rebuild();

		return super.applyValue (val, value, toModel);
	}

	@Override
	public boolean handleMouse (MouseEvent event)
	{
		// False while a stroke is in progress; true otherwise, including in drawing mode before
		// the first point.
		return pathBuilder == null;
	}
}
