/*
 * A JEditorPane that paints its rich text by recording what the standard painting draws as shapes,
 * reordering and reshaping them, and then drawing them itself or through a transition renderer.
 * paint stores in a rendering hint whether the graphics has no clip, and paintComponent reads it
 * before collecting shapes in a graphics translated by the pane's location. The shapes are merged,
 * turned into frames when only the highlight frame is wanted, shifted, and clipped to the
 * overlay's rotated default area before drawing. The owning editor is held weakly and supplies the
 * overlay, drag handler and background shape, while a transform is kept as a copy in a client
 * property.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.awt.render.GlyphShape;
import com.lorromex.common.awt.render.GraphicsWrapper;
import com.lorromex.common.awt.render.LineShape;
import com.lorromex.common.awt.render.PaintedShape;
import com.lorromex.common.awt.render.PathShape;
import com.lorromex.common.awt.render.RectangleShape;
import com.lorromex.common.geom.ShapeComparator;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.common.swing.UndoableTextComponent;
import com.lorromex.common.util.ExpiringCache;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.OverlayDragHandler;
import com.lorromex.edit.overlay.OverlayTransitionInfo;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.value.TextBackgroundType;
import com.lorromex.edit.value.type.RichTextValueType;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.im.InputMethodRequests;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JEditorPane;
import javax.swing.plaf.UIResource;
import javax.swing.text.Caret;
import javax.swing.text.Highlighter;

public class RichTextEditorPane extends JEditorPane 
{
	/**
	 * Private rendering hint key that carries, from paint to paintComponent, whether the incoming
	 * graphics had no clip.
	 */
	private static final RenderingHints.Key clipStateKey = new BooleanRenderingKey (173);

	/**
	 * Font metrics cache keyed by Font; the metrics come from an off-screen image graphics that
	 * uses this pane's rendering hints.
	 */
	ExpiringCache m_fontMetricsCache = new ExpiringCache (10);
	/**
	 * A weak reference, so this pane alone does not keep its editor reachable; it is read with
	 * get() wherever the editor is needed.
	 */
	WeakReference m_editorRef;

	/**
	 * Created on the first request and then returned unchanged.
	 */
	InputMethodRequests m_transformedInputMethodRequests;
	/**
	 * When true, selection rectangles are painted as frames and glyphs in the default
	 * look-and-feel paint take the current text color.
	 */
	boolean m_paintHighlightFrameOnly;
	/**
	 * When true, getCaret and getHighlighter return null.
	 */
	boolean m_undecorated;
	OverlayPlayImageContainer m_opic;

	/**
	 *  a shared transform of the text;
	 */
	private static String transformKey = RichTextEditorPane.class.getName() + "#transform";

	PropertyChangeListener m_isPlayingListener = new CaretVisibilityListener (this);

	public RichTextEditorPane (RichTextOverlayEditor editor)
	{
		// The same hints drive both the off-screen font metrics and the final painting, so text is
		// measured and drawn with matching antialiasing and fractional metrics.
		m_renderingHints = new HashMap();
		m_renderingHints.put (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		m_renderingHints.put (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		m_renderingHints.put (RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		m_editorRef = new WeakReference (editor);

		UndoableTextComponent.install (this);
		addHierarchyListener (new PlayImageContainerTracker (this));
	}

	public void setPaintHighlightFrameOnly (boolean paintHighlightFrameOnly)
	{
		m_paintHighlightFrameOnly = paintHighlightFrameOnly;
	}

	public boolean isPaintHighlightFrameOnly()
	{
		return m_paintHighlightFrameOnly;
	}

	/**
	 *  @return a copy of the transform stored as a client property, or the identity transform if none is set
	 */
	public AffineTransform getTransform()
	{
		AffineTransform at = (AffineTransform) getClientProperty (transformKey);
		if (at == null)
			at = new AffineTransform();
		// Returning a copy lets callers modify the result without changing the stored transform.
		return new AffineTransform (at);
	}

	public void setTransform (AffineTransform transform)
	{
		Objects.requireNonNull (transform);
		// A copy is stored, so later changes to the caller's transform do not reach the pane.
		putClientProperty (transformKey, new AffineTransform (transform));
	}

	/**
	 * Lazily wraps the default input method requests in a proxy.
	 */
	@Override
	public InputMethodRequests getInputMethodRequests()
	{
		if (m_transformedInputMethodRequests == null)
		{
			InputMethodRequests requests = super.getInputMethodRequests();
			InputMethodRequestsProxy inputMethodRequestProxy = new InputMethodRequestsProxy (this, requests);
			// The proxy uses this class's loader and routes every InputMethodRequests call to the
			// handler, which is given the default requests.
			m_transformedInputMethodRequests = (InputMethodRequests) Proxy.newProxyInstance (getClass().getClassLoader(),
					new Class[] { InputMethodRequests.class }, inputMethodRequestProxy);
		}
		return m_transformedInputMethodRequests;
	}

	/**
	 * Ignores cursor changes.
	 * 
	 * @param cursor
	 */
	@Override
	public void setCursor (Cursor cursor)
	{
	}

	/**
	 * Mouse events reach the text component only while the drag handler reports a drag in progress.
	 * 
	 * @param e
	 */
	@Override
	public void processEvent (AWTEvent e)
	{
		if (e instanceof MouseEvent)
		{
			MouseEvent parentEvent = (MouseEvent) e;
			parentEvent.getComponent();
			RichTextOverlayEditor editor = (RichTextOverlayEditor) m_editorRef.get();
			OverlayDragHandler dragHandler = editor.getDragHandler();

			//  transform the event coordinates into the target coordinate domain
			OverlayPlayImageContainer opic = dragHandler == null ? null : (OverlayPlayImageContainer) ComponentUtil.findAncestor (dragHandler.getHandle(), OverlayPlayImageContainer.class);
			MouseEvent overlayEvent = opic == null ? null : opic.toOverlayEvent (parentEvent, dragHandler);

			// A mouse event goes to the superclass only while the drag handler reports a drag;
			// otherwise the method returns, so the event never reaches the component's own mouse
			// handling.
			if (dragHandler != null && dragHandler.isDragging (null, parentEvent))
			{
				super.processEvent (e);
			}

			return;
		}

		// Events other than mouse events take the normal path.
		super.processEvent (e);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getFontMetrics(java.awt.Font)
	 */
	@Override
	public FontMetrics getFontMetrics (Font font)
	{
		FontMetrics fontMetrics = (FontMetrics) m_fontMetricsCache.get (font);
		if (fontMetrics == null)
		{
			// A 1x1 image suffices, since only the graphics' metrics for the font are needed.
			BufferedImage bi = new BufferedImage (1, 1, BufferedImage.TYPE_INT_RGB);
			Graphics2D tempGraphics = bi.createGraphics();
			tempGraphics.setRenderingHints (m_renderingHints);
			tempGraphics.setFont (font);
			fontMetrics = tempGraphics.getFontMetrics();
			tempGraphics.dispose();
			m_fontMetricsCache.put (font, fontMetrics);
		}

		return fontMetrics;
	}

	/**
	 * Use rendering hints to get declarative Swing-AWT rendering parms
	 */
	Map m_renderingHints;

	/**
	 * Paints the component into a recording graphics and returns the captured shapes,
	 * ordered as highlights, selections, text and carets.
	 */
	private List collectShapes (Graphics clip)
	{
		// Works on a copy, so hint and transform changes do not reach the caller's graphics.
		Graphics2D g2 = (Graphics2D) clip.create();

		//  paint into a temp to gather drawn shapes
		List collect = new ArrayList();
		// The superclass paints into this wrapper, which adds the drawn shapes to collect.
		GraphicsWrapper w = new TextEditorRenderer (this, g2, collect);
		w.setRenderingHints (m_renderingHints);
		super.paintComponent (w);

		g2.dispose();

		//  segregate highlights, carets and other shapes
		List highlightShapes = new ArrayList();
		List selectionShapes = new ArrayList();
		List textShapes = new ArrayList();
		List carets = new LinkedList();

		for (Iterator it = collect.iterator(); it.hasNext();)
		{
			PaintedShape shape = (PaintedShape) it.next();
			if (shape instanceof RectangleShape)
			{
				// Rectangles in a UIResource paint are the look and feel's caret or selection: one
				// at most 1 pixel wide counts as a caret, a wider one, say 40 pixels, as a
				// selection. Rectangles in any other paint are highlights.
				if (shape.getPaint() instanceof UIResource)
				{
					Shape rect = ((RectangleShape) shape).getShape();
					if (((Rectangle) rect).width <= 1)
					{
						shape.setProperty ("type", "caret");
						carets.add (shape);
					}
					else
					{
						shape.setProperty ("type", "selection");
						selectionShapes.add (shape);
					}
				}
				else
				{
					highlightShapes.add (shape);
					shape.setProperty ("type", "highlight");
				}
			}
			else
			{
				// Everything that is not a rectangle counts as text.
				textShapes.add (shape);
			}
		}
		// Rebuilding the list fixes the paint order: highlights at the back, then selections, then
		// text, with carets on top, each group keeping its recorded order.
		collect.clear();
		collect.addAll (highlightShapes);
		collect.addAll (selectionShapes);
		collect.addAll (textShapes);
		collect.addAll (carets);

		return collect;
	}

	private PathShape createBackgroundShape (Graphics2D g2)
	{
		// Returns null when no background should be drawn: hidden background, no color, no type,
		// type none, or no editor shape.
		RichTextOverlayEditor rte = (RichTextOverlayEditor) m_editorRef.get();
		RichTextOverlay richTextParent = (RichTextOverlay) rte.getOverlay();

		if (!richTextParent.isBackgroundVisible())

			return null;

		Color color = richTextParent.getBackgroundColor();
		TextBackgroundType style = richTextParent.getBackgroundType();
		if (color == null || style == null || style == TextBackgroundType.none)
			return null;

		// Extract a shape as an offset relative to (0,0);
		//
		Shape s = rte.getEditorShape();
		if (s != null)
		{
			Rectangle2D textOverlayBounds = rte.getEditorBounds();

			// The editor shape is moved by the negated bounds origin so it becomes relative to
			// this pane, e.g. bounds at (120, 80) move the point (130, 90) to (10, 10).
			AffineTransform transform = AffineTransform.getTranslateInstance (-textOverlayBounds.getX(), -textOverlayBounds.getY());
			s = transform.createTransformedShape (s);

			// The background keeps the graphics' current transform and composite, so it draws in
			// the same space as the collected text.
			PathShape bg = new PathShape (s, g2.getTransform(), color, g2.getComposite());
			bg.setProperty ("type", "background");
			return bg;
		}

		return null;
	}

	private void toAreaShapes (List shapesMark)
	{
		// Only acts in highlight-frame-only mode; otherwise the list is unchanged.
		if (isPaintHighlightFrameOnly())
		{
			// convert every selection rectangle to an Area with a hole
			for (int index = 0; index < shapesMark.size(); index++)
			{
				PaintedShape ps = (PaintedShape) shapesMark.get (index);
				if (ps instanceof RectangleShape)
				{
					if (TextTransitionRenderer.isSelection (ps))
					{
						RectangleShape rs = (RectangleShape) ps;
						Rectangle bounds = ((Rectangle) rs.getShape());
						Area frame = new Area (bounds);
						BasicStroke bs = new BasicStroke (6);
						Shape outline = bs.createStrokedShape (bounds);
						Area outline2 = new Area (outline);
						// A 6-pixel stroke is centred on the edge, so the intersection keeps its
						// inner 3 pixels: a 100x20 selection becomes a 3-pixel border around a
						// 94x14 hole.
						frame.intersect (outline2);
						PathShape ps2 = new PathShape (frame, rs.getTransform(), rs.getPaint(), rs.getComposite());
						// Replacing in place keeps the shape's position in the paint order.
						shapesMark.set (index, ps2);
					}
				}
			}
		}
	}

	/**
	 * Check adjacent, collinear RectangleShapes and merge them, if their properties match:
	 * currently "type" and paint.
	 * 
	 * @param shapesMark 
	 */
	private void mergeAdjacentRects (List shapesMark)
	{
		// prevRs is the last rectangle kept; a later rectangle with the same type and paint is
		// merged into it and removed, so a run of pieces can collapse into one.
		RectangleShape prevRs = null;
		for (Iterator shapes = shapesMark.iterator(); shapes.hasNext();)
		{
			PaintedShape ps = (PaintedShape) shapes.next();
			boolean isMerged = false;
			if (ps instanceof RectangleShape)
			{
				// Carets and non-rectangles are skipped without touching prevRs, so they neither
				// join nor break a run.
				if (!TextTransitionRenderer.isCaret (ps))
				{
					RectangleShape rs = (RectangleShape) ps;
					if (prevRs != null
					&& Objects.equals (prevRs.getProperty ("type"), ps.getProperty ("type"))
					&& prevRs.getPaint().equals (rs.getPaint()) )
					{
						Shape shape = prevRs.getShape();
						Rectangle r1 = (Rectangle) shape;
						Rectangle r2 = (Rectangle) rs.getShape();
						// A null result means the two were not merged, and rs then becomes the new
						// base.
						if ((r1 = ShapeComparator.mergeAdjacent (r1, r2)) != null)
						{
							isMerged = true;
							// The merged rectangle replaces the shape of prevRs, which stays in
							// the list, while the iterator removes rs.
							prevRs.setShape (r1);
							shapes.remove();
						}
					}
					if (!isMerged)
					{
						prevRs = rs;
					}
				}
			}
		}
	}

	/**
	 * Shifts horizontal line shapes down by the given number of pixels.
	 * 
	 * @param shapesMark
	 * @param pixels
	 */
	private void offsetTextShapes (List shapesMark, int pixels)
	{
		for (Iterator shapes = shapesMark.iterator(); shapes.hasNext();)
		{
			Object part = shapes.next();
			if (part instanceof LineShape)
			{
				LineShape textShape = (LineShape) part;

				// Only horizontal lines move; vertical lines and all other shapes keep their
				// positions.
				if (textShape.isHorizontal())
				{
					textShape.translate (0, pixels);
				}
			}
		}
	}

	/**
	 * Records whether painting happens without a clip, so that paintComponent can drop the clip.
	 */
	public void paint (Graphics clip)
	{
		Graphics2D g2 = (Graphics2D) clip;
		// The hint is true only when the incoming graphics has no clip, and paintComponent then
		// clears any clip installed in between.
		g2.setRenderingHint (clipStateKey, g2.getClip() == null);
		super.paint (g2);
	}

	@Override
	public void paintComponent (Graphics clip)
	{
		Graphics2D g2 = (Graphics2D) clip.create();

		// the hint is set in paint() when painting without a clip

		Boolean clipped = (Boolean) g2.getRenderingHint (clipStateKey);

		// Only a true hint clears the clip; a missing or false hint leaves it.
		if (Boolean.TRUE.equals (clipped))
			g2.setClip (null);

		// graphics translated by the component's location, used to collect the shapes
		AffineTransform tp = new AffineTransform();
		// setTransform replaces the incoming transform with a translation by the pane's location,
		// so shapes are recorded in the parent's coordinate space.
		tp.setTransform (AffineTransform.getTranslateInstance (getX(), getY()));
		Graphics2D shapeGraphics = (Graphics2D) g2.create();
		shapeGraphics.setTransform (tp);

		// determine whether or not the background shape should be used for the clip
		PathShape pathShape = createBackgroundShape (shapeGraphics);
		Rectangle r;
		// The collection clip is the background's bounds when there is a background, otherwise the
		// pane's own size at the origin.
		if (pathShape != null)
		{
			Path2D path2D = (Path2D) pathShape.getShape();
			r = path2D.getBounds();
		}
		else
		{
			r = new Rectangle (0, 0, getWidth(), getHeight());
		}

		// determine whether or not to use Transition Renderer
		RichTextOverlayEditor rte = (RichTextOverlayEditor) m_editorRef.get();
		RichTextOverlay richTextParent = (RichTextOverlay) rte.getOverlay();
		OverlayTransitionInfo oti = richTextParent.getAttributes();

		// use a very large surrounding margin for the clip
		if (oti != null)
		{
			// With transition info present the clip grows by 50000 on every side, e.g. a 200x50
			// rectangle at (0, 0) becomes 100200x100050 at (-50000, -50000), so shapes far outside
			// the text area are still collected.
			int reservedSpace = 50000;  // width and height will be expanded by twice this value;
			r.x -= reservedSpace;
			r.y -= reservedSpace;
			r.width += 2 * reservedSpace;
			r.height += 2 * reservedSpace;
		}

		shapeGraphics.setClip (r.x, r.y, r.width, r.height);

		List shapesSource = collectShapes (shapeGraphics);
		shapeGraphics.dispose();
		if (pathShape != null)
			shapesSource.add (0, pathShape);

		List shapesMark = shapesSource;

		// Order matters: rectangles are merged before selections become frames, so one frame
		// surrounds a merged run, and text lines then move 2 pixels down.
		mergeAdjacentRects (shapesMark);
		toAreaShapes (shapesMark);
		offsetTextShapes (shapesMark, 2);

		for (Iterator shapes = shapesMark.iterator(); shapes.hasNext();)
		{
			PaintedShape objectPainted = (PaintedShape) shapes.next();
			// In frame-only mode, glyphs in the default UI paint take the current text color, read
			// as an ARGB integer with its alpha kept.
			if (objectPainted instanceof GlyphShape)
			{
				GlyphShape painter = (GlyphShape) objectPainted;
				if (isPaintHighlightFrameOnly())
				{
					if (painter.getPaint() instanceof UIResource)
					{
						Object color = RichTextOverlayEditor.getCurrentValue (RichTextValueType.text_color, null);
						if (color != null)
						{
							int intColor = ((Integer) color).intValue();
							painter.setPaint (new Color (intColor, true));
						}
					}
				}
			}
		}

		// ensure that path is not beyond bounds of size (0,0.width,height)

		try
		{
			// Clips to the overlay's default size, taken through the inverse rotation and shifted
			// by the negated location; when the rotation cannot be inverted the trace is printed
			// and drawing goes on without this clip.
			Rectangle defaultArea = new Rectangle (new Point (0, 0), richTextParent.getDefaultSize());
			AffineTransform at = richTextParent.getRotationTransform().createInverse();
			at.translate (-getX(), -getY());
			Shape shape = at.createTransformedShape (defaultArea);
			g2.clip (shape);
		}
		catch (NoninvertibleTransformException e)
		{
			e.printStackTrace();
		}

		g2.setRenderingHints (m_renderingHints);

		// Shapes were recorded under a translation by the pane's location, so g2 is moved back by
		// the negated location before drawing.
		g2.translate (-getX(), -getY());

		// Without transition info the shapes are drawn in list order; otherwise a new
		// TextTransitionRenderer paints them with the overlay and its transition info.
		if (oti == null)
			for (Iterator shapes = shapesMark.iterator(); shapes.hasNext();)
			{
				PaintedShape objectPainted = (PaintedShape) shapes.next();
				objectPainted.draw (g2);
			}
		else
			new TextTransitionRenderer().paint (g2, richTextParent, shapesMark, oti);

		g2.dispose();
	}

	@Override
	public Caret getCaret()
	{
		// An undecorated pane reports no caret and no highlighter to any caller of these getters.
		if (isUndecorated())
			return null;
		return super.getCaret();
	}

	@Override
	public Highlighter getHighlighter()
	{
		if (isUndecorated())
			return null;
		return super.getHighlighter();
	}

	protected void setUndecorated (boolean undecorated)
	{
		m_undecorated = undecorated;
	}

	protected boolean isUndecorated()
	{
		return m_undecorated;
	}
}
