/*
 * Shows a DisplayLayer in an undecorated popup window that can be dragged, resized and nudged with
 * the arrow keys, painting the layer through a cached image. A mouse press records the screen
 * pointer position, and each drag event is turned into a delta that goes through snapping and size
 * limits and is then applied to this frame or to every linked frame. A ResizeRect decides which
 * linked frames are resized and which are moved while a handle is dragged. The aspect-lock fields,
 * activeResizeRect and savedCursor are static, so only one drag is tracked at a time. beginResize
 * must run before moves and endResize after them, so the listener is told and the shared state is
 * reset.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ScreenUtils;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import com.lorromex.common.AwtGlobalState;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

public class DraggableFrame implements KeyListener, MouseListener, MouseMotionListener {

	private JComponent contentPanel;

	public JComponent getContentPanel() {
		return contentPanel;
	}

	protected boolean allowsFocusChange(FocusEvent e) {
		return true;
	}

	
	/**
	 * Used when Shift is not held during a drag; being static, it applies to every frame.
	 */
	private static boolean aspectLockDefault = false;

	public static void setAspectLockDefault(boolean locked) {
		aspectLockDefault = locked;
	}

	/**
	 * Read unconditionally by mouseDragged when a lock starts, so it must be set before any
	 * aspect-locked drag.
	 */
	private static FloatSource aspectProvider;
	/**
	 * Shared by all frames; aspectOrigin is null whenever no lock is in effect, which is how
	 * mouseDragged knows to capture a new origin and ratio.
	 */
	static float aspectRatio;
	static Point aspectOrigin;
	public static void setAspectProvider(FloatSource provider) {
		aspectProvider = provider;
	}

	public void onUpdate() {

	}

	/**
	 * The constructor creates only one of these two windows, and getWindow prefers the dialog.
	 */
	private JWindow popupWindow;
	private Dialog dialog;

	/**
	 * Non-null only between a press and its release, which isDragging relies on; updateDrag
	 * advances it by the movement actually applied, so any part removed by clamping carries over
	 * to the next event.
	 */
	private Point dragStart;
	/**
	 * Time of the last applied drag step, used to throttle updates to one per 50 ms; beginResize
	 * clears it so the first step always passes.
	 */
	private Date lastMoveTime;

	private boolean locked = false;
	private boolean snapEnabled = true;
	private boolean detached = false;

	/**
	 * When null, applyMove moves only this frame; otherwise every element is cast to
	 * DraggableFrame and moved or resized together.
	 */
	private List frames;

	private DraggableFrameListener listener;

	/**
	 * resizeRect belongs to this frame's handle; activeResizeRect is the static copy in force for
	 * the current drag, or null for a plain move.
	 */
	private DraggableFrame.ResizeRect resizeRect;
	private static DraggableFrame.ResizeRect activeResizeRect;
	private static Cursor savedCursor;
	protected DisplayLayer renderer;

	/**
	 * Limits in pixels applied per axis by clampToLimits; a maxSize of zero or less means no upper
	 * limit.
	 */
	private int minSize = 100;
	private int maxSize = -1;

	private boolean alternateRender;
	private static boolean aspectLocked;

	/**
	 * Mirrors the window's location and size; getLocation3 reads from here, so every move and
	 * resize must update it along with the window.
	 */
	private Rectangle bounds;
	private boolean recreateOnShow;
	private boolean hasBeenShown;

	protected BufferedImage cachedImage;
	
	/**
	 * Needs a non-null renderer, because the window size is taken from it.
	 */
	public DraggableFrame(Frame parent, Point location, DisplayLayer renderer) {
		this(parent, renderer.getSize(), location, renderer, false, PlatformUtils.isMac() && PlatformUtils.isJava18());
	}

	public DraggableFrame(Frame parent, Dimension size, Point location) {
		this(parent, size, location, (DisplayLayer) null, false);
	}

	/**
	 * Replaces the content panel's layout so the given component fills it.
	 */
	public DraggableFrame(Frame parent, Dimension size, Point location, Component component, boolean needsFocus) {
		this(parent, size, location, (DisplayLayer) null, needsFocus);
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add(component, BorderLayout.CENTER);

	}

	public DraggableFrame(Frame parent, Dimension size, Point location, DisplayLayer renderer) {
		this(parent, size, location, renderer, false, PlatformUtils.isMac() && PlatformUtils.isJava18());
	}

	public DraggableFrame(final Frame parent, Dimension size, Point location, DisplayLayer renderer, boolean needsFocus) {
		this(parent, size, location, renderer, needsFocus, false);
	}
	
	public DraggableFrame(final Frame parent, Dimension size, Point location, DisplayLayer renderer, boolean needsFocus, boolean decorateDraw) {
		contentPanel = new DraggableFrame.DraggableFrameComponent(this, decorateDraw);
		contentPanel.setSize(size);
		
		// A Dialog is used when keyboard focus is needed, or on Mac with Java 1.5 or 1.6;
		// otherwise a popup JWindow is used.
		if (needsFocus || PlatformUtils.isMac() && PlatformUtils.isJava15Or16()) {
			dialog = new Dialog(parent);
			dialog.setResizable(false);
			dialog.setUndecorated(true);
			dialog.setAlwaysOnTop(true);
		} else {
			popupWindow = (JWindow) FloatingWindow.configureWindow(new JWindow(parent), true, true, false, Window.Type.POPUP);
		}

		this.renderer = renderer;

		// A JWindow takes the panel as its content pane, while a plain Dialog is made transparent
		// and gets the panel through a GridBag cell that fills the whole window.
		if (getWindow() instanceof RootPaneContainer) {
			((RootPaneContainer) getWindow()).setContentPane(contentPanel);
		} else {
			Container pane = getWindow();
			getWindow().setBackground(new Color(0, 0, 0, 0));
			if (pane instanceof JComponent) {
				((JComponent) pane).setOpaque(false);
				((JComponent) pane).setDoubleBuffered(false);
			}
			
			pane.setLayout(new GridBagLayout());
			pane.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		getWindow().setLocation(location);
		getWindow().setSize(size);

		// Initialised with the same values as the window, so bounds and the window start in step.
		bounds = new Rectangle(location, size);

		if (this.renderer != null && this.renderer.getColor() != null) {
			getWindow().setBackground(this.renderer.getColor());
		}

		getContentPanel().addFocusListener(new DraggableFocusListener(this));

		// The frame starts unlocked, so this registers the mouse and key listeners.
		updateMouseListeners();
	}
	
	protected boolean isOverlayPainted() {
		return false;
	}
	
	protected void drawCachedImage(BufferedImage buffer, Graphics2D g2d) {
		g2d.drawImage(buffer, 0, 0, null);
	}

	protected boolean isCustomPaint() {
		return false;
	}

	public void setAlternateRender(boolean alternateRender) {
		this.alternateRender = alternateRender;
	}

	/**
	 * Resizes the window to the new layer only when the old layer had a center and the window
	 * still has the old layer's size. The cache is dropped so the next paint renders the new
	 * layer.
	 */
	public void setRenderer(DisplayLayer renderer) {
		DisplayLayer old = this.renderer;
		this.renderer = renderer;
		if (old != null) {
			if (old.getCenter() != null) {
				if (getWindow().getSize().equals(old.getSize())) {
					getWindow().setSize(this.renderer.getSize());
				}
			}
		}
		cachedImage = null;
		getWindow().repaint();
	}

	public void setMinSize(int size) {
		minSize = size;
	}

	public void setMaxSize(int size) {
		maxSize = size;
	}

	public void setResizeRect(DraggableFrame.ResizeRect rect) {
		resizeRect = rect;
	}

	public void setListener(DraggableFrameListener listener) {
		this.listener = listener;
	}
	
	public DraggableFrameListener getListener() {
		return listener;
	}

	public void setFrames(List frames) {
		this.frames = frames;
	}

	public void setSnapEnabled(boolean enabled) {
		snapEnabled = enabled;
	}

	public void setDetached(boolean detached) {
		this.detached = detached;
	}

	public void setLocked(boolean locked) {
		// The early return matters because AWT registers a listener again each time it is added,
		// which would deliver every event twice.
		if (locked == this.locked) {
			return;
		}

		this.locked = locked;

		updateMouseListeners();
	}

	private void updateMouseListeners() {
		if (isLocked()) {
			getContentPanel().removeMouseListener(this);
			getContentPanel().removeMouseMotionListener(this);
			getContentPanel().removeKeyListener(this);
		} else {
			getContentPanel().addMouseListener(this);
			getContentPanel().addMouseMotionListener(this);
			getContentPanel().addKeyListener(this);
		}
	}

	public void setFrameVisible(boolean visible) {
		setVisible2(visible);
	}

	public int getFrameWidth() {
		return getWidth2();
	}

	public int getFrameHeight() {
		return getHeight2();
	}

	public void setFrameLocation(int x, int y) {
		setLocation2(x, y);
	}

	public void setFrameLocation(Point location) {
		setLocation3(location);
	}

	public void setFrameSize(Dimension size) {
		setSize3(size);
	}

	public void setFrameCursor(Cursor cursor) {
		setCursor2(cursor);
	}

	/** A frame is active while it can be dragged. */
	public boolean isActive() {
		return !locked;
	}

	public void setLayer(DisplayLayer layer) {
		setRenderer(layer);
	}

	protected Point getFrameLocation() {
		return getLocation3();
	}

	protected Point getAnchorLocation() {
		return getLocation3();
	}

	public boolean isLocked() {
		return locked;
	}

	protected boolean isDragging() {
		return dragStart != null;
	}

	/**
	 * Positive values move the frame left and up, because moveTo subtracts the delta; begin and
	 * end notify the listener as a drag would.
	 */
	public void moveBy(int dx, int dy) {
		beginResize();
		computeMove(dx, dy);
		endResize();
	}

	public void mouseEntered(MouseEvent e) {
		updateCursor(e.getPoint());
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Locked frames ignore presses, which leaves dragStart null, so later drags and releases do
	 * nothing.
	 */
	public void mousePressed(MouseEvent e) {
		if (locked) {
			return;
		}

		updateCursor(e.getPoint());
		beginResize();

		// Screen coordinates are used so the delta stays correct while the window moves under the
		// pointer.
		dragStart = Native.getMousePosition();

		final int button = e.getButton();

		// A toolkit-wide listener for this button is added so the release can be seen even when it
		// happens outside this window.
		Toolkit.getDefaultToolkit().addAWTEventListener(new MouseReleaseListener(this, button), AWTEvent.MOUSE_EVENT_MASK);
	}

	public void mouseDragged(MouseEvent e) {
		Point point = Native.getMousePosition();
		// Shift turns on the aspect lock; otherwise the static default decides.
		aspectLocked = (e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK;
		if (!aspectLocked) {
			aspectLocked = aspectLockDefault;
		}
		// The origin and ratio are captured only once per locked stretch; releasing the lock
		// clears the origin, so pressing Shift again captures them afresh.
		if (aspectLocked && aspectOrigin == null) {
			aspectOrigin = dragStart;
			aspectRatio = aspectProvider.getValue();
			Logger3.log((Object) ("Starting aspect lock: " + aspectRatio));
		} else if (!aspectLocked) {
			aspectOrigin = null;
		}
		updateDrag(point, false);
	}

	public void mouseReleased(MouseEvent e) {
		// Ignores releases that had no matching press on this frame.
		if (dragStart == null) {
			return;
		}
		endResize();
		dragStart = null;
	}

	public boolean isWindowVisible() {
		return getWindow().isVisible();
	}

	public void fitToContent() {
		getWindow().pack();
		// Keeps bounds in step with the size chosen by pack.
		bounds.setSize(getWindow().getSize());
	}

	public void showWindow(boolean visible, boolean raise) {
		// Hiding without raising on a RootPaneContainer swaps in an empty transparent panel and
		// leaves the window visible; showing puts the real panel back.
		if (!visible && !raise && getWindow() instanceof RootPaneContainer) {
			JPanel contentPanel = new JPanel();
			contentPanel.setOpaque(false);
			((RootPaneContainer) getWindow()).setContentPane(contentPanel);
			return;
		} else if (visible && getWindow() instanceof RootPaneContainer) {
			((RootPaneContainer) getWindow()).setContentPane(contentPanel);
		}
		// The recreate path uses popupWindow directly, so it only applies to frames built with a
		// JWindow; the new window gets its size and location back from bounds.
		if (recreateOnShow && hasBeenShown && !getWindow().isVisible() && visible) {
			Container content = popupWindow.getContentPane();
			Frame owner = (Frame) popupWindow.getOwner();
			popupWindow.dispose();
			popupWindow = (JWindow) FloatingWindow.configureWindow(new JWindow(owner), true, true, false, Window.Type.POPUP);
			getWindow().setSize(bounds.getSize());
			getWindow().setLocation(bounds.getLocation());
			popupWindow.setContentPane(content);
		}
		if (visible && !hasBeenShown) {
			hasBeenShown = true;
		}
		getWindow().setVisible(visible);
	}

	public void setVisible2(boolean visible) {
		showWindow(visible, true);
	}

	public void dispose2() {
		getWindow().dispose();
	}

	public int getWidth2() {
		return getWindow().getWidth();
	}

	public int getHeight2() {
		return getWindow().getHeight();
	}

	public Dimension getSize2() {
		return getWindow().getSize();
	}

	/**
	 * Comes from bounds rather than the window, so it already reflects moves that the window may
	 * not have applied yet.
	 */
	public Point getLocation3() {
		return bounds.getLocation();
	}

	public void setSize3(Dimension size) {
		bounds.setSize(size);
		getWindow().setSize(size);
	}

	public void setSize2(int width, int height) {
		bounds.setSize(width, height);
		getWindow().setSize(width, height);
	}

	public void setLocation3(Point location) {
		bounds.setLocation(location);
		getWindow().setLocation(location);
	}

	public void setLocation2(int x, int y) {
		bounds.setLocation(x, y);
		getWindow().setLocation(x, y);
	}

	public void repaintWindow() {
		getWindow().repaint();
	}

	public void repaintRegion(int x, int y, int width, int height) {
		getWindow().repaint(x, y, width, height);
	}

	public Cursor getCursor2() {
		return getWindow().getCursor();
	}

	public void setCursor2(Cursor cursor) {
		getWindow().setCursor(cursor);
	}

	/**
	 * While a resize is running, savedCursor keeps the handle's cursor so it does not flip as the
	 * pointer crosses other frames. N and S both use the vertical resize cursor, and E and W the
	 * horizontal one.
	 */
	protected void updateCursor(Point point) {
		if (savedCursor != null) {
			getWindow().setCursor(savedCursor);
			return;
		}
		Cursor cursor = Cursor.getPredefinedCursor(locked ? Cursor.DEFAULT_CURSOR : Cursor.MOVE_CURSOR);
		if (resizeRect != null) {
			switch (resizeRect.direction) {
			case N:
			case S:
				cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
				break;
			case E:
			case W:
				cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
				break;
			case NE:

				cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
				break;
			case NW:
				cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
				break;
			case SW:
				cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
				break;
			case SE:
				cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
				break;
			default:
				break;
			}
		}
		getWindow().setCursor(cursor);
	}

	/**
	 * Copies this frame's handle into the static active slot and saves the current cursor for
	 * resizes; the listener learns whether this is a resize or a move.
	 */
	private void beginResize() {
		activeResizeRect = resizeRect;
		lastMoveTime = null;
		if (activeResizeRect != null) {
			savedCursor = getWindow().getCursor();
		}
		if (listener != null) {
			listener.onDragStarted(this, activeResizeRect != null);
		}
	}

	/**
	 * Clears all shared drag state, including the aspect lock, so the next drag starts clean.
	 */
	private void endResize() {
		if (listener != null) {
			listener.onDragUpdated(this, activeResizeRect != null);
		}
		activeResizeRect = null;
		savedCursor = null;
		aspectLocked = false;
		aspectOrigin = null;
	}

	/**
	 * Turns a new pointer position into a move. Unless forced, steps arriving within 50 ms of the
	 * last one are dropped.
	 */
	private void updateDrag(Point location, boolean force) {
		if (dragStart == null) {
			return;
		}

		if (!force && lastMoveTime != null) {
			long curr = new Date().getTime();
			long last = lastMoveTime.getTime();

			if (curr - last < 50) {
				return;
			}
		}
		lastMoveTime = new Date();
		// Only corner handles, whose direction names have two letters, use the aspect lock.
		if (activeResizeRect != null && activeResizeRect.direction.name().length() > 1 && aspectLocked) {
			// NW and SE resize along a rising diagonal (slope = ratio), NE and SW along a falling
			// one (slope = -ratio).
			float mult = -aspectRatio;
			if (activeResizeRect.direction == DraggableFrame.ResizeRect.Direction.NW || activeResizeRect.direction == DraggableFrame.ResizeRect.Direction.SE) {
				mult = aspectRatio;
			}
			float mult2 = (float) -1 / mult;
			// Projects the pointer onto the line through aspectOrigin with slope mult, using the
			// perpendicular through the pointer. For example, ratio 1 on SE, origin (0,0) and
			// pointer (10,4) give b1 = 0, b2 = 14, x = 14 / 2 = 7 and y = 7, so the pointer is
			// treated as (7,7).
			int b1 = (int) (aspectOrigin.y - aspectOrigin.x * mult);
			int b2 = (int) (location.y - location.x * mult2);
			int x = (int) ((b2 - b1) / (mult - mult2));
			int y = (int) (mult * x + b1);
			location = new Point(x, y);
			Point actualDelta = new Point(location.x - dragStart.x, location.y - dragStart.y);
			// A test run only; if snapping or limits would cut either component, the whole step is
			// dropped so the ratio is not broken.
			Point actualCorr = applyMove(-actualDelta.x, -actualDelta.y, true);
			if (actualDelta.x != -actualCorr.x || actualDelta.y != -actualCorr.y) {
				return;
			}
		}
		// Example: dragStart (100,100) and pointer (130,90) give delta (30,-10);
		// computeMove(-30,10) moves the window right by 30 and up by 10.
		Point delta = new Point(location.x - dragStart.x, location.y - dragStart.y);
		if (delta.equals(new Point(0, 0))) {
			return;
		}

		Point corr = computeMove(-delta.x, -delta.y);

		// With no clamping, corr is (-30,10) and dragStart becomes (130,90); with clamping it only
		// advances by what was applied.
		dragStart = new Point(dragStart.x - corr.x, dragStart.y - corr.y);
	}

	private Point computeMove(int dx, int dy) {
		return applyMove(dx, dy, false);
	}

	/**
	 * dx and dy are the negated motion, as moveTo expects. With test set, the clamped delta is
	 * returned without moving anything. A locked frame returns (0,0), which makes updateDrag keep
	 * its start point.
	 */
	private Point applyMove(int dx, int dy, boolean test) {
		if (locked) {
			return new Point();
		}

		Point delta = new Point(dx, dy);

		// A lone frame is snapped only against its own corners and moved.
		if (frames == null) {
			snapToScreen(delta);
			if (test) {
				return delta;
			}
			moveTo(delta);

			if (listener != null) {
				listener.onDragEnded(this, false);
			}
		} else {

			final Iterator i = frames.iterator();

			//First loop reduces the delta so that every linked frame stays
			//within its snapping limits

			while (i.hasNext()) {

				DraggableFrame next = (DraggableFrame) i.next();

				// Hidden frames neither limit the movement nor take part in this pass.
				if (!next.isWindowVisible()) {
					continue;
				}

				boolean xChange = false;
				boolean yChange = false;

				// During a resize, a frame must be named in moveTargets to count as a limit here.
				// A target moving only along X frees the Y axis from this frame's limits, and the
				// other way round.
				if (activeResizeRect != null) {

					boolean highlighted = false;

					for (Iterator j = activeResizeRect.moveTargets.iterator(); j.hasNext();) {
						MoveTarget target = (MoveTarget) j.next();
						if (target == null || target.frame != next) {
							continue;
						}

						switch (target.axis) {
							case X:
								yChange = true;
								break;
							case Y:
								xChange = true;
								break;
							default:
								break;
						}

						highlighted = true;
					}

					if (!highlighted) {
						continue;
					}
				}

				// For a frame that is being resized, snapping is checked against the size it would
				// have after this step.
				Dimension targetSize = new Dimension(next.getWidth2(), next.getHeight2());

				if (activeResizeRect != null) {

					for (Iterator j = activeResizeRect.resizeTargets.iterator(); j.hasNext();) {

						ResizeRectConfig target = (ResizeRectConfig) j.next();

						if (target == null || target.frame != next) {
							continue;
						}

						int px = dx;
						int py = dy;

						// flag inverts the resize direction, and the axis zeroes the component
						// that does not change size.
						if (target.flag) {
							px = -dx;
							py = -dy;
						}

						if (target.axis == DraggableFrame.ResizeRect.Axis.Y) {
							px = 0;
						} else if (target.axis == DraggableFrame.ResizeRect.Axis.X) {
							py = 0;
						}

						targetSize = new Dimension(next.getWidth2() + px, next.getHeight2() + py);

						break;
					}
				}

				// Each frame is snapped starting from the original delta, and the step keeps
				// whichever component has the smaller size.
				Point clampedDelta = new Point(delta);

				next.snapToEdges(clampedDelta, targetSize);

				if (!xChange && Math.abs(clampedDelta.getX()) < Math.abs(dx)) {
					dx = (int) clampedDelta.getX();
				}

				if (!yChange && Math.abs(clampedDelta.getY()) < Math.abs(dy)) {
					dy = (int) clampedDelta.getY();
				}

			}

			//Second loop clamps movement by dimensions

			if (activeResizeRect != null) {

				// Each resize target may shrink the delta further so that it stays within its own
				// min and max size.
				Point point = new Point(dx, dy);

				for (Iterator i2 = activeResizeRect.resizeTargets.iterator(); i2.hasNext();) {

					ResizeRectConfig target = (ResizeRectConfig) i2.next();

					if (target == null) {
						continue;
					}

					target.frame.clampToLimits(point, target);
				}

				dx = point.x;
				dy = point.y;
			}

			if (test) {
				return new Point(dx, dy);
			}

			//Final loop moves and resizes

			final Iterator j = frames.iterator();
			while (j.hasNext()) {

				DraggableFrame next = (DraggableFrame) j.next();

				// Locked frames stay put even when they are in the list.
				if (next.isLocked()) {
					continue;
				}

				// A plain drag moves every unlocked linked frame by the same delta.
				if (activeResizeRect == null) {
					next.moveTo(new Point(dx, dy));
				} else {

					for (Iterator i2 = activeResizeRect.resizeTargets.iterator(); i2.hasNext();) {

						ResizeRectConfig target = (ResizeRectConfig) i2.next();

						if (target == null || target.frame != next) {
							continue;
						}

						int px = dx;
						int py = dy;

						if (target.flag) {
							px = -dx;
							py = -dy;
						}

						if (target.axis == DraggableFrame.ResizeRect.Axis.Y) {
							px = 0;
						} else if (target.axis == DraggableFrame.ResizeRect.Axis.X) {
							py = 0;
						}

						next.resizeByAxis(px, py, target.axis);

						break;
					}

					for (Iterator k = activeResizeRect.moveTargets.iterator(); k.hasNext();) {
						MoveTarget target = (MoveTarget) k.next();
						if (target == null || target.frame != next) {
							continue;
						}
						// Each move target maps the delta through its own transform, then applies
						// only the components its axis allows.
						Point xformed = target.pointTransform.transform(new Point(dx, dy));

						switch (target.axis) {
							case X:
								next.moveTo(new Point(xformed.x, 0));
								break;
							case Y:
								next.moveTo(new Point(0, xformed.y));
								break;
							case ALL:
								next.moveTo(xformed);
								break;
							default:
								break;
						}
					}
				}
			}

			if (listener != null) {
				listener.onDragEnded(this, activeResizeRect != null);
			}
		}

		return new Point(dx, dy);
	}

	/**
	 * Changes point in place so the resulting size stays within the limits. Example: height 150,
	 * minSize 100, no flag, point.y -80 gives 70, which is below 100, so point.y becomes 100 - 150
	 * = -50. With flag set the sign flips and point.y becomes 50.
	 */
	private void clampToLimits(Point point, ResizeRectConfig target) {
		Dimension size = getSize2();

		if (target.axis == DraggableFrame.ResizeRect.Axis.Y || target.axis == DraggableFrame.ResizeRect.Axis.ALL) {
			int py = (target.flag ? -point.y : point.y);
			if (size.height + py < minSize) {
				point.setLocation(point.x, (target.flag ? size.height - minSize : minSize - size.height));
			} else if (maxSize > 0 && size.height + py > maxSize) {
				point.setLocation(point.x, (target.flag ? size.height - maxSize : maxSize - size.height));
			}
		}

		if (target.axis == DraggableFrame.ResizeRect.Axis.X || target.axis == DraggableFrame.ResizeRect.Axis.ALL) {
			int px = (target.flag ? -point.x : point.x);
			if (size.width + px < minSize) {
				point.setLocation((target.flag ? size.width - minSize : minSize - size.width), point.y);
			}
			if (maxSize > 0 && size.width + px > maxSize) {
				point.setLocation((target.flag ? size.width - maxSize : maxSize - size.width), point.y);
			}
		}
	}

	/**
	 * For ALL, the height is set first, then the width is set while reading the updated height
	 * back, so the first change is kept.
	 */
	private void resizeByAxis(int dx, int dy, DraggableFrame.ResizeRect.Axis axis) {
		Dimension size = getSize2();

		if (axis == DraggableFrame.ResizeRect.Axis.Y || axis == DraggableFrame.ResizeRect.Axis.ALL) {
			setSize2(size.width, size.height + dy);
		}

		if (axis == DraggableFrame.ResizeRect.Axis.X || axis == DraggableFrame.ResizeRect.Axis.ALL) {
			setSize2(size.width + dx, getHeight2());
		}
	}

	/**
	 * Subtracts the delta, so a negative dx moves the frame right; setLocation2 keeps bounds in
	 * step.
	 */
	protected void moveTo(Point delta) {
		final Point current = getLocation3();
		setLocation2(current.x - delta.x, current.y - delta.y);
	}

	private void snapToScreen(Point delta) {
		snapToEdges(delta, new Dimension(getWidth2(), getHeight2()));
	}

	/**
	 * Each corner's real motion (the negated delta) is passed to ScreenUtils.clampOffset, and for
	 * each axis the smallest size among the four corners wins; the result is negated back into
	 * delta. bounds is left null unless a resize is running on Mac.
	 */
	protected void snapToEdges(Point delta, Dimension size) {
		if (!snapEnabled) {
			return;
		}

		Integer dx = null;
		Integer dy = null;

		final Point corners[] = getCorners(size);

		for (int i = 0; i < corners.length; i++) {
			Point current = corners[i];

			// On Mac, resizing is limited by the owner window's screen
			Rectangle bounds = null;
			if (PlatformUtils.isMac() && activeResizeRect != null) {
				bounds = ScreenUtils.fitToScreen(getWindow().getOwner().getBounds());
			}
			
			final Point newPoint = ScreenUtils.clampOffset(current, new Point(-delta.x, -delta.y), bounds);

			if (dx == null || Math.abs(dx) > Math.abs(newPoint.x)) {
				dx = -newPoint.x;
			}

			if (dy == null || Math.abs(dy) > Math.abs(newPoint.y)) {
				dy = -newPoint.y;
			}

		}

		delta.setLocation(dx, dy);
	}

	public void mouseClicked(MouseEvent e) {
		// Not used
	}

	/**
	 * Does nothing without a renderer; the cache is rebuilt whenever it is missing or no longer
	 * matches the window size.
	 */
	public void paint(Graphics g) {
		if (renderer == null) {
			return;
		}

		if (cachedImage == null || cachedImage.getWidth() != getWidth2() || cachedImage.getHeight() != getHeight2()) {
			renderCache();
		}

		if (getContentPanel().isFocusOwner()) {
			// Tint the cached image to show focus
			BufferedImage shaped = new BufferedImage(cachedImage.getWidth(), cachedImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics3 = shaped.createGraphics();
			graphics3.drawImage(cachedImage, 0, 0, null);

			// SRC_ATOP keeps the cached image's alpha, so the half-strength tint only covers
			// pixels the layer actually painted.
			graphics3.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
			graphics3.setColor(HtmlPaneButtons.focusColor);
			graphics3.fillRect(0, 0, shaped.getWidth(), shaped.getHeight());
			graphics3.dispose();

			g.drawImage(shaped, 0, 0, null);
		} else {
			g.drawImage(cachedImage, 0, 0, null);
		}

	}

	/**
	 * Renders the layer at full window size into a fresh ARGB image; alternateRender switches to
	 * the simple vertical painter.
	 */
	private void renderCache() {
		
		BufferedImage image = new BufferedImage(getWidth2(), getHeight2(), BufferedImage.TYPE_INT_ARGB);

		Graphics2D graphics2 = (Graphics2D) image.getGraphics();

		if (alternateRender) {
			renderer.paintVerticalSimple(graphics2, 0, 0, getWidth2(), getHeight2());
		} else {
			renderer.paint(graphics2, 0, 0, getWidth2(), getHeight2());
		}

		graphics2.dispose();
		cachedImage = image;
	}

	public Window getWindow() {
		return (dialog != null ? dialog : popupWindow);
	}

	/**
	 * Returns top-left, top-right, bottom-right and bottom-left, using the stored location and the
	 * given size, which may be a size after a resize.
	 */
	protected Point[] getCorners(Dimension size) {
		final Point p = getLocation3();
		final Point corners[] = {p, new Point(p.x + size.width, p.y), new Point(p.x + size.width, p.y + size.height), new Point(p.x, p.y + size.height)};
		return corners;
	}

	/**
	 * Set while an arrow key is held, so beginResize runs once per key hold rather than on every
	 * auto-repeat.
	 */
	private boolean arrowKeyDragging = false;

	public void keyTyped(KeyEvent arg0) {

	}

	/**
	 * Each arrow key press moves the frame by one pixel; LEFT gives dx = 1, which moveTo turns
	 * into a move to the left.
	 */
	public void keyPressed(KeyEvent k) {
		if (!ControlFrame.isPreviewMoveAllowed()) {
			return;
		}
		int dx = 0;
		int dy = 0;

		if (k.getKeyCode() == KeyEvent.VK_LEFT) {
			dx = 1;
		} else if (k.getKeyCode() == KeyEvent.VK_RIGHT) {
			dx = -1;
		} else if (k.getKeyCode() == KeyEvent.VK_UP) {
			dy = 1;
		} else if (k.getKeyCode() == KeyEvent.VK_DOWN) {
			dy = -1;
		}

		if (dx != 0 || dy != 0) {
			if (!arrowKeyDragging) {
				arrowKeyDragging = true;
				beginResize();
			}

			computeMove(dx, dy);

			k.consume();
		}

		final KeyEvent holderEvent = k;

		// Queued for every key that passes the gate, including keys that are not arrows.
		SwingUtilities.invokeLater(new RestoreFocusTask(this, holderEvent));
	}

	public void keyReleased(KeyEvent k) {
		// Any key release while an arrow move is running ends the move.
		if (arrowKeyDragging) {
			arrowKeyDragging = false;
			endResize();
			k.consume();
		}
	}

	/**
	 * Ties a handle's direction to the lists of ResizeRectConfig and MoveTarget entries that
	 * applyMove walks; null entries in either list are skipped.
	 */
	public static class ResizeRect
	{
	    DraggableFrame.ResizeRect.Direction direction;
		List resizeTargets;
		List moveTargets;

		public ResizeRect(DraggableFrame.ResizeRect.Direction direction, List resizeTargets, List moveTargets)
		{
			this.direction = direction;
			this.resizeTargets = resizeTargets;
			this.moveTargets = moveTargets;
		}

		/** Which way a resize target grows: width only, height only, or both. */
		public enum Axis
		{
			X, Y, ALL
		}

		/** The edge or corner a handle sits on; it picks the resize cursor. */
		public enum Direction
		{
			N, S, E, W, NE, NW, SW, SE
		}

	
	}

	/**
	 * The content panel; it forwards painting to its owner and adds its children either under or
	 * over the owner's image.
	 */
	public static class DraggableFrameComponent extends JPanel
	{

		public DraggableFrameComponent(DraggableFrame owner, boolean decorateDraw)
		{
			super();
			buffer = null;
	        this.owner = owner;
			setDoubleBuffered(false);
			setOpaque(false);
			setBackground (new Color (0, 0, 0, 0));
		
			this.decorateDraw = decorateDraw;
		}

		/**
		 * @see java.awt.Component#getAccessibleContext()
		 */
		@Override
		public AccessibleContext getAccessibleContext ()
		{
			// Built lazily once; the role can be overridden by a client property and is PANEL
			// otherwise.
			if (accessibleContext == null) {
				accessibleContext = new AccessibleJPanel ()
				{

					@Override
					public AccessibleRole getAccessibleRole()
					{
						// Use the role stored as a client property, if any
						AccessibleRole role = (AccessibleRole) getClientProperty (ItemService.ACCESSIBLE_ROLE_KEY);
						if (role == null) {
							role = AccessibleRole.PANEL;
						}
						return role;
					}
				};
			}

			return accessibleContext;
		}

		/**
		 * Left empty so Swing's normal pass draws no children; paintComponent draws them itself at
		 * the chosen point.
		 */
		@Override
		protected void paintChildren(Graphics g) {
		}
		@Override
		protected void paintComponent(Graphics g)
		{
			 // Painting is skipped whenever the graphics carries the snapshot hint set to TRUE.
			 Boolean snapshotInProgress = (Boolean) ((Graphics2D) g).getRenderingHint (AwtGlobalState.hintKey);
		
			 if (Boolean.TRUE.equals (snapshotInProgress)) {
				return;
			}

			// Without decorateDraw the owner paints straight onto the screen graphics, and the
			// children go on top.
			if (!decorateDraw) {
				owner.paint(g);
			
				super.paintChildren(g);
			
				return;
			}
		
			if (owner.isCustomPaint()) {
				super.paintChildren(g);
				return;
			}
		
			// The buffer is only reallocated when the size changes; otherwise it is cleared to
			// transparent so old pixels do not show through.
			if (buffer == null || buffer.getWidth() != this.getWidth() || buffer.getHeight() != this.getHeight()) {
				buffer = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
			} else {
				Graphics2D create = buffer.createGraphics();
				create.setComposite(AlphaComposite.Clear);
				create.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
				create.dispose(); 
			}

			boolean overlay = owner.isOverlayPainted();
			// capture
			Graphics2D bufferGraphics = buffer.createGraphics();

			bufferGraphics.setComposite(AlphaComposite.Clear);
			bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			bufferGraphics.setComposite(AlphaComposite.SrcOver);
			owner.paint(bufferGraphics.create());
		
			// Without overlay, the panel and its children are painted into the buffer before
			// drawCachedImage sees it; with overlay, they are painted on top afterwards and bypass
			// that hook.
			if (!overlay) {
				super.paintComponent(bufferGraphics.create());
				super.paintChildren(bufferGraphics.create());
			}

			bufferGraphics.dispose();
		
			// paint captured
			owner.drawCachedImage(buffer, (Graphics2D) g.create());
		
			if (overlay) {
				super.paintComponent(g.create());
				super.paintChildren(g.create());
			}
		
			}

		boolean decorateDraw;

		BufferedImage buffer;
		final DraggableFrame owner;
	}
}
