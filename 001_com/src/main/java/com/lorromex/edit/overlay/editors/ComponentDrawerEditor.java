package com.lorromex.edit.overlay.editors;

import com.lorromex.common.awt.CursorFactory;
import com.lorromex.common.awt.Quadrilateral;
import com.lorromex.common.awt.Quadrilateral.ControlPointType;
import com.lorromex.common.focus.EligibleFocusTraversalPolicy;
import com.lorromex.common.geom.ShapeBounds;
import com.lorromex.common.image.ImageEffect;
import com.lorromex.common.image.TransformedImage;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.common.util.ExpiringCache;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayDragHandler;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.tools.OverlayBase;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.editor.Editor;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * <p>
 * An editor that renders into a swing component.
 * </p>
 */
public abstract class ComponentDrawerEditor implements OverlayPainter, OverlayInputHandler, OverlayDragHandler {
	/**
	 * Created on the first ROTATE request and shared by every editor afterwards.
	 */
	private static Cursor rotateCursor;

	/**
	 * <p>
	 * Gets the cursor for a given {@link ControlPointType}. This accounts for rotation.
	 * </p>
	 * @param type
	 *             The {@link ControlPointType}.
	 * @param angle
	 *             The angle.
	 * @return
	 *         The cursor.
	 */
	public static Cursor cursorFor(ControlPointType type, double angle) {
		if (type == ControlPointType.ROTATE) {
			if (rotateCursor == null) {
				try {
					rotateCursor = CursorFactory.createCursor("/rotate-cursor.png", new Point(10, 5), "rotate");
				} catch (IOException e) {
					// rotateCursor stays null on failure, so the next request tries to load it
					// again.
					throw new RuntimeException(e);
				}
			}
			return rotateCursor;
		}
		int digitalWheel[] = new int[]{
				Cursor.NW_RESIZE_CURSOR,
				Cursor.N_RESIZE_CURSOR,
				Cursor.NE_RESIZE_CURSOR,
				Cursor.E_RESIZE_CURSOR,
				Cursor.SE_RESIZE_CURSOR,
				Cursor.S_RESIZE_CURSOR,
				Cursor.SW_RESIZE_CURSOR,
				Cursor.W_RESIZE_CURSOR
			};
		// Rounds the angle to the nearest eighth of a turn for angles from zero up; the cast
		// truncates toward zero. With angle π/2: 8 × (π/2) / (2π) + 0.5 = 2.5, so the offset is 2,
		// two wheel steps or a quarter turn.
		int offset = (int)(angle * digitalWheel.length / (2 * Math.PI) + 0.5);
		// The ordinal of type picks the unrotated direction, so the order of ControlPointType's
		// constants must match this array. Adding the wheel length before the modulo keeps the
		// index non-negative when the offset is slightly negative.
		return Cursor.getPredefinedCursor(digitalWheel[(offset + type.ordinal()
				+ digitalWheel.length) % digitalWheel.length]);
	}

	/**
	 * <p>
	 * The overlay.
	 * </p>
	 */
	private final Overlay overlay;

	/**
	 * <p>
	 * The component.
	 * </p>
	 */
	transient JComponent component;

	/**
	 * <p>
	 * The listener.
	 * </p>
	 */
	private transient WeakEditorListener overlayListener;

	/**
	 * <p>
	 * Root inspector.
	 * </p>
	 */
	private OverlayBase.RootInspector rootInspector;

	/**
	 * <p>
	 * Quadrilateral handles.
	 * </p>
	 */
	private QuadrilateralHandles handles;

	/**
	 * <p>
	 * A cache to hold previous rendering values.
	 * </p>
	 */
	protected final ExpiringCache cache = new ExpiringCache(4);

	/**
	 * <p>
	 * Creates the editor for the overlay.
	 * </p>
	 * @param overlay
	 *                The overlay.
	 */
	protected ComponentDrawerEditor(Overlay overlay) {
		this.overlay = overlay;
		// Runs during construction, before subclass fields are initialised, so an override of
		// createListener must not depend on them.
		overlay.addListener(createListener());
	}

	/**
	 * <p>
	 * Creates the listener.
	 * </p>
	 * @return
	 *         The value setter linking the overlay to the editor.
	 */
	protected ValueSetter createListener() {
		// Repeated calls return the same listener instance instead of creating another one.
		if (overlayListener == null) {
			overlayListener = new WeakEditorListener(this);
		}
		return overlayListener;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	public void reset() {

	}

	/**
	 * <p>
	 * The bounds of the editor.
	 * </p>
	 * @return
	 *         The bounds.
	 */
	protected abstract Rectangle getEditorBounds();

	/**
	 * <p>
	 * The shape rendered by the editor in client coordinates.
	 * </p>
	 * @return
	 *         The shape indicating where this editor is.
	 */
	protected Shape getEditorShape() {
		return  getEditorBounds();
	}

	/**
	 * <p>
	 * The bounds of the editor shape.
	 * </p>
	 * @return
	 *         The shape bounds.
	 */
	protected Rectangle getShapeBounds() {
		return ShapeBounds.compute(getEditorShape()).getBounds();
	}

	@Override
	public Rectangle getBounds5(OverlayViewport container) {
		AffineTransform transform = getTransform(container);
		Rectangle editorBounds = getEditorBounds();
		Rectangle bounds = getShapeBounds();
		//same as what getShape effectively is so coordinates are relative
		//to the renderer.
		bounds.x -= editorBounds.x;
		bounds.y -= editorBounds.y;
		return transform.createTransformedShape(bounds).getBounds();
	}

	@Override
	public boolean containsPoint(Point point, OverlayViewport container) {
		try {
			AffineTransform transform = getTransform(container);
			// Maps the container point into editor-local coordinates. A zero scale makes the
			// transform non-invertible, and then the point counts as outside.
			transform = transform.createInverse();
			Rectangle bounds = getEditorBounds();
			AffineTransform zeroCoordinatesTransform =
					  AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY());
			boolean contains = zeroCoordinatesTransform
					.createTransformedShape(getEditorShape())
					.contains(transform.transform(point, null));
			if (!contains) {
				QuadrilateralHandles handles = getHandles();
				if (handles != null) {
					// Handles are tested with the untransformed container point, so a handle
					// outside the shape still counts as a hit.
					Object found = handles.findHandle(point);
					if (found != null) {
						contains = true;
					}
				}
			}
			return contains;
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void moveTo(Point destination, boolean render, OverlayViewport container) {
	}

	@Override
	public void resize(Point point, int size, int percentage, boolean perpendicular) {
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public void startEditing() {
	}

	@Override
	public void stopEditing() {
	}

	@Override
	public void hoverAt(Point point, OverlayViewport container) {
	}

	@Override
	public Cursor getCursor(Point point, OverlayViewport container) {
		QuadrilateralHandles handles = getHandles();
		Cursor cursor;
		if (handles != null) {
			Object handle = handles.findHandle(point);
			if (handle != null) {
				try {
					Quadrilateral q = handles.getCurrentQuadrilateral();
					cursor = cursorFor(handle, q == null ? 0 : q.getOrientation().getAngle());
					// handle is typed Object, so this calls the instance overload, which throws
					// IllegalArgumentException for anything but a ControlPointType.
					if (cursor != null) {
						return cursor;
					}
				} catch (RuntimeException e) {
					throw e;
				}
			}
		}
		return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}

	/**
	 * <p>
	 * Gets the cursor for a particular handle type.
	 * </p>
	 * @param handle
	 *               The {@link ControlPointType}.
	 * @param angle
	 *              The angle at that control point.
	 * @return
	 *         The cursor.
	 */
	protected Cursor cursorFor(Object handle, double angle) {
		if (handle instanceof ControlPointType) {
			return cursorFor((ControlPointType)handle, angle);
		}
		// Subclasses that use other handle types must override this method.
		throw new IllegalArgumentException("Unsupported handle type: " + handle);
	}

	@Override
	public void drawOverlay(Graphics2D canvas, OverlayViewport container) {
		// Works on a copy so the antialiasing hint does not reach the caller's canvas.
		Graphics2D g = (Graphics2D) canvas.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		ImageOverlayEditor.drawSelectionOutline(g, getShape(container));
		g.dispose();
	}

	/**
	 * <p>
	 * The shape relative to the container.
	 * </p>
	 * @param container
	 *                  The container.
	 * @return
	 *         The shape.
	 */
	@Override
	public Shape getShape(OverlayViewport container) {
		AffineTransform transform = getTransform(container);
		Rectangle bounds = getEditorBounds();
		// Cancels the editor-bounds translation that getTransform adds, so the client-coordinate
		// shape is only offset and scaled by the viewport.
		transform.translate(- bounds.x, - bounds.y);
		return transform.createTransformedShape(getEditorShape());
	}

	@Override
	public void drawSelection(Graphics2D canvas, OverlayViewport container) {
		drawOverlay(canvas, container);
		QuadrilateralHandles handles = getHandles();
		if (handles != null) {
			// Brings the handles in line with the editor's current geometry before they are drawn.
			handles.updateQuadrilateral(this);
			handles.drawHandles(canvas, this);
		}
	}

	public QuadrilateralHandles getHandles() {
		return handles;
	}

	@Override
	public void paint2(Graphics2D g, OverlayViewport container, boolean y, long encodeFrameNumber) {
		ImageEffect source = getImageSource();
		Rectangle2D shapeBounds = getShapeBounds();
		Rectangle editorBounds = getEditorBounds();
		Graphics2D canvas = (Graphics2D) g.create();
		float popFactor = 1;
		if (getOverlay() instanceof BaseOverlay) {
			BaseOverlay overlay = (BaseOverlay) getOverlay();
			//in case we draw a BufferedImage this will be applied as well
			//as others.
			canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					overlay.getOpacity() * overlay.getVisibilityFactor()));
			popFactor = overlay.getPopFactor();

		}
		if (source != null) {
			// The rendered image is reused while every element of the key stays equal.
			Object cacheKey = buildCacheKey(container);
			TransformedImage image = (TransformedImage) cache.get(cacheKey);
			if (image == null) {
				AffineTransform transform = getTransform(container);
				Rectangle shape = getEditorShape().getBounds();
				// Moves the shape to editor-local coordinates, then into container coordinates.
				shape = transform.createTransformedShape(new Rectangle(shape.x - editorBounds.x, shape.y - editorBounds.y, shape.width, shape.height)).getBounds();
				// With attributes, the frame is replaced by the default size at the origin, mapped
				// through the viewport transform only.
				if (getOverlay().getAttributes() != null) {
					//rendered at the overlay's default size
					Dimension defaultSize = getOverlay().getDefaultSize();
					shape.setFrame(0, 0, defaultSize.width, defaultSize.height);
					AffineTransform translation = createTransform(container, false);
					Shape transformedShape = translation.createTransformedShape(shape);
					shape.setFrame(transformedShape.getBounds());
				}
				// BufferedImage throws IllegalArgumentException for a zero width or height, so the
				// shape must have a positive size.
				BufferedImage target = new BufferedImage(shape.width, shape.height, BufferedImage.TYPE_INT_ARGB);
				RenderingHints hints = canvas.getRenderingHints();
				ImageRenderTask task = new ImageRenderTask(this, target, hints, shape, transform);
				boolean rendered = false;
				try {
					// Blocks until the render finishes on the event thread. Failures are only
					// printed, and the target is still passed on but not cached below.
					ComponentUtil.runOnEventThread(task);
					rendered = true;
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
					e1.getTargetException().printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
				// The cache holds the image after the effect has been applied, not the raw render.
				image = source.apply(new TransformedImage(target, shape));
				if (rendered) {
					cache.put(cacheKey, image);
				}
			}
			Graphics2D imageRenderer = (Graphics2D)canvas.create();
			image.paintTo(imageRenderer);
			imageRenderer.dispose();
		}

		Graphics2D renderer = (Graphics2D) canvas.create();
		renderer.transform(getTransform(container));
		// A pop factor of exactly 1, which is also the value when the overlay is not a
		// BaseOverlay, skips the temporary image.
		if (popFactor == 1.0f) {
			paintOnEdt(renderer);
		} else {
			//pop happens in client coordinates
			Rectangle shapeBounds2 = shapeBounds.getBounds();
			//paint into a temporary image, then draw it scaled by the pop factor
			BufferedImage tempImage = new BufferedImage(shapeBounds2.width, shapeBounds2.height, BufferedImage.TYPE_INT_ARGB);
			// The temporary image starts at the shape bounds' top-left. Shape bounds (90,40) with
			// editor bounds (100,50) give an offset of (-10,-10), so editor-local (0,0) lands at
			// (10,10).
			int offsetx = shapeBounds2.x - editorBounds.x;
			int offsety = shapeBounds2.y - editorBounds.y;
			Graphics2D tempImageCanvas = tempImage.createGraphics();
			//offset the image accordingly
			tempImageCanvas.translate(- offsetx, - offsety);
			paintOnEdt(tempImageCanvas);
			tempImageCanvas.dispose();

			double endWidth = editorBounds.width * popFactor;
			double endHeight = editorBounds.height * popFactor;
			// The destination is the editor size times popFactor. With width 100, popFactor 1.2
			// and offsetx 0: x = 50 - 60 = -10 and width 120, which grows 10 on each side. width/2
			// uses integer division.
			AffineTransform popTransform = com.bric.geom.o.a(new Rectangle2D.Double(offsetx, offsety, editorBounds.width, editorBounds.height),
					new Rectangle2D.Double((editorBounds.width/2 - editorBounds.width/2 * popFactor + offsetx + offsetx * popFactor),
							(editorBounds.height/2 - editorBounds.height*popFactor/2.0f + offsety + offsety * popFactor), endWidth, endHeight));
			renderer.transform(popTransform);
			// Drawn under both the viewport transform and the pop transform.
			renderer.drawImage(tempImage, 0, 0, null);
		}
		renderer.dispose();
		canvas.dispose();
	}

	/**
	 * <p>
	 * Creates the cache key. This is used to determine if the rendered image
	 * can be reused.
	 * </p>
	 * @param target
	 *               The target.
	 * @return
	 *         The cache key.
	 */
	protected Object buildCacheKey(OverlayViewport target) {
		// A List compares its elements in order, so a change in any value below forces a new
		// render.
		List key = new ArrayList();
		//scale is used to determine if we need to render bigger,
		//smaller, etc.
		key.add(target.getScale());
		// createTransform uses getScaleX and getScaleY as the translation, so these values key the
		// position.
		key.add(target.getScaleX());
		key.add(target.getScaleY());
		if (getOverlay() instanceof BaseOverlay) {
			key.add(((BaseOverlay)getOverlay()).getOpacity());
			key.add(((BaseOverlay)getOverlay()).getVisibilityFactor());
			key.add(((BaseOverlay)getOverlay()).getPopFactor());
		}
		// The image source takes part through its own equals.
		key.add(getImageSource());
		key.add(getEditorBounds());
		key.add(getShapeBounds());
		return key;
	}

	/**
	 * <p>
	 * Paints the component onto the given graphics.
	 * </p>
	 * @param graphics
	 *                 The graphics to paint to.
	 */
	protected void paintComponent2(Graphics2D graphics) {
		// getHandle creates the component on first use.
		getHandle().paint(graphics);
	}

	/**
	 * <p>
	 * Call paint() on the EDT.
	 * </p>
	 * @param canvas
	 *               The canvas.
	 */
	protected void paintOnEdt(Graphics2D canvas) {
		PaintComponentTask task = new PaintComponentTask(this, canvas);
		try {
			// Swing components are painted on the event thread. This waits for the paint; if it
			// fails, the error is printed and nothing is drawn.
			ComponentUtil.runOnEventThread(task);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			e.getTargetException().printStackTrace();
		}
	}

	/**
	 * <p>
	 * The image source, which is an effect that applies to a BufferedImage
	 * and returns one.
	 * </p>
	 * @return
	 *         The image source.
	 */
	protected abstract ImageEffect getImageSource();

	@Override
	public void refresh() {
	}

	@Override
	public List findControls(String name) {
		return overlay.getValuesNamed(name);
	}

	@Override
	public void dispose() {
	}

	public Overlay getOverlay() {
		return overlay;
	}

	@Override
	public final JComponent getHandle() {
		// Created on the first call only. It is marked always focus-eligible, and its editors are
		// installed before layout.
		if (component == null) {
			component = createComponent();
			component.putClientProperty(EligibleFocusTraversalPolicy.alwaysEligibleKey, Boolean.TRUE);
			installEditors(getValueTypes());
			// component is already set, so this returns it without creating it again.
			getHandle().validate();
		}
		return component;
	}

	/**
	 * <p>
	 * True if this component has been created.
	 * </p>
	 * @return
	 *         True if it has been created.
	 */
	protected boolean isCreated() {
		return component != null;
	}

	/**
	 * <p>
	 * Creates the component passed around as the handle.
	 * </p>
	 * @return
	 *         The component.
	 */
	protected abstract JComponent createComponent();

	/**
	 * <p>
	 * Any factories for editing the component, if the component is an editor
	 * as well.
	 * </p>
	 * @param types
	 *              The valid value types.
	 */
	protected abstract void installEditors(EditValueType... types);

	@Override
	public AffineTransform getTransform(OverlayViewport container) {
		return createTransform(container, true);
	}

	public AffineTransform createTransform(OverlayViewport container, boolean applyZeroed) {
		if (container == null) {
			// Falls back to the component's ancestors. findContainer calls getHandle, which can
			// create the component.
			container = findContainer();
		}
		AffineTransform transform = new AffineTransform();
		// Without a viewport, only the editor-origin translation applies.
		if (container != null) {
			// A point p maps to scale × (p + editor origin) + (scaleX, scaleY). With scale 2,
			// offsets (10,20) and editor origin (5,5), local (0,0) maps to (20,30).
			transform.translate(container.getScaleX(), container.getScaleY());
			transform.scale(container.getScale(), container.getScale());

		}
		if (applyZeroed) {
			Rectangle bounds = getEditorBounds();
			transform.translate(bounds.x, bounds.y);
		}
		return transform;
	}

	public OverlayViewport findContainer() {
		Component handle = getHandle();
		// The search includes the component itself, then each parent in turn.
		while (handle != null) {
			if (handle instanceof OverlayViewport) {
				return (OverlayViewport) handle;
			}
			handle = handle.getParent();
		}
		return null;
	}

	@Override
	public final OverlayDragHandler getDragHandler() {
		return this;
	}

	@Override
	public Point handleKey(OverlayPlayImageContainer container, KeyEvent key) {
		Rectangle bounds = getBounds5(container);
		// Returns the centre of the bounds: bounds (10,20,40,30) give (30,35).
		return new Point(bounds.x + bounds.width/2, bounds.y + bounds.height/2);
	}

	@Override
	public ValueControlFactory getEditor() {
		return null;
	}

	@Override
	public boolean handleMouse(MouseEvent e) {
		return true;
	}

	@Override
	public void setInspector(OverlayBase.RootInspector inspector) {
		this.rootInspector = inspector;
	}

	public void clearCache() {
		cache.clear();
	}

	// A changed value makes the cached renderings stale and is installed in the component (a text
	// pane takes the overlay's new place, size or document)
	protected void valueChanged(EditValueType type) {
		clearCache();
		installEditors(type);
		component.invalidate();
	}

	/**
	 * <p>
	 * The different kinds of handle, each of which has their own image icon
	 * which is only flipped as necessary, depending on the orientation.
	 * </p>
	 */
	public enum HandleType {
		/**Plain handle.*/
		Plain(false),
		/**Sidepull handle.*/
		Sidepull(true),
		/**Rotation*/
		Rotate(false);//the option to rotate the component.

		/**
		 * <p>
		 * The image, loaded lazily.
		 * </p>
		 */
		BufferedImage image;

		/**
		 * <p>
		 * True if it requires a rotation.
		 * </p>
		 */
		boolean requiresRotation;

		private HandleType(boolean rotate) {
			this.requiresRotation = rotate;
		}

		/**
		 * <p>
		 * Draws the handle.
		 * </p>
		 * @param canvas
		 *               The canvas.
		 * @param point
		 *              The location.
		 * @param highlighted
		 *                    True if highlighted.
		 * @param q
		 *          The quadrilateral.
		 */
		public void draw(Graphics2D canvas, Point2D point, boolean highlighted, Quadrilateral q) {
			Graphics2D g = (Graphics2D) canvas.create();

			if (requiresRotation) {
				// Angle of the edge from the third corner to the second, plus a quarter turn. The
				// rotation is about the handle point.
				double radians = Math.atan2(q.getSecondCorner().getY() - q.getThirdCorner().getY(), q.getSecondCorner().getX() - q.getThirdCorner().getX()) + Math.PI / 2;
				g.rotate(radians, point.getX(), point.getY());
			}
			BufferedImage image = getImage();
			if (highlighted) {
				// XOR composite marks a highlighted handle.
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
				// Centres the image on the point; +0.5 rounds. x = 10.7 with width 9 gives 10.7 -
				// 4 + 0.5 = 7.2, so 7.
				g.drawImage(image, (int)(point.getX() - image.getWidth()/2 + 0.5), (int)(point.getY() - image.getHeight()/2 + 0.5), null);
			} else {
				g.drawImage(image, (int)(point.getX() - image.getWidth()/2 + 0.5), (int)(point.getY() - image.getHeight()/2 + 0.5), null);
			}
			g.dispose();
		}

		/**
		 * <p>
		 * The image to draw onto the handle.
		 * </p>
		 * @return
		 *         The image.
		 */
		public BufferedImage getImage() {
			// Enum constants are single instances, so each image is loaded once and shared by all
			// editors.
			if (image == null) {
				switch(this) {
					case Sidepull:
						image = Editor.getDisplayProperties().getImage(
								"edit2.overlay.editor.text", "sidepull");
						break;
					case Rotate:
						image = Editor.getDisplayProperties().getImage(
								"edit2.overlay.editor.text", "rotate");
						break;
					case Plain:
						image = Editor.getDisplayProperties().getImage(
								"edit2.overlay.editor.image.dragpoint", "scale");
						break;
				}
			}
			return image;
		}

		/**
		 * <p>
		 * Gives the size, which is both the width and the height.
		 * </p>
		 * @return
		 *         The size.
		 */
		public int getSize() {
			// Uses the larger dimension so the handle occupies a square.
			return Math.max(getImage().getWidth(), getImage().getHeight());
		}

		/**
		 * <p>
		 * Gets the appropriate type.
		 * </p>
		 * @param type
		 *             The {@link ControlPointType}.
		 * @return
		 *         The handle type.
		 */
		public static HandleType fromControlPoint(Object type) {
			// Every other value, including null, gives Plain.
			if (type == ControlPointType.EAST || type == ControlPointType.WEST) {
				return Sidepull;
			} else if (type == ControlPointType.ROTATE) {
				return Rotate;
			}
			return Plain;
		}
	}

}
