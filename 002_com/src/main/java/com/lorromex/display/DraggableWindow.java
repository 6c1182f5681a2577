/*
 * Wraps an undecorated, always-on-top AWT Dialog or Window and lets the user move it, or resize it
 * when a resize rect is set, by dragging with the mouse. It paints NinePatchBorder content into an
 * image that is cached at the window's size. A press starts a drag and records the native mouse
 * position. Each drag event, at most one per 50 ms, turns the mouse offset into a step, clamps it
 * against the screen or against every visible sibling, then moves or resizes the windows. A
 * release forces one last step and ends the drag. The active resize rect, saved cursor and
 * aspect-lock state are static, so every instance shares them.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;
import com.lorromex.display.DraggableFrame.ResizeRect;
import com.lorromex.display.DraggableFrame.ResizeRect.Axis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class DraggableWindow implements MouseListener, MouseMotionListener {
	
	/**
	 * Static: once the reflective translucency call fails, enableTranslucency returns at once for
	 * every instance.
	 */
	private static boolean aspectLockEnabled = true;
	
	private java.awt.Window window;
	
	/**
	 * Only one of dialog and window is ever set; getWindow returns whichever it is.
	 */
	private java.awt.Dialog dialog;
	
	/**
	 * Lowest screen x and y allowed by constrainToBounds; it stays at (0,0) here.
	 */
	private Point anchorPoint = new Point(0, 0);
	
	/**
	 * Native mouse position at the last applied step, advanced only by the movement actually made,
	 * so any clamped excess stays pending.
	 */
	private Point dragStart;
	
	/**
	 * Time of the last applied drag step, used for the 50 ms throttle; it is reset to null at each
	 * drag start so the first step always applies.
	 */
	private Date lastMoveTime;

	private boolean locked = false;
	
	/**
	 * When false, constrainToBounds leaves every step unclamped.
	 */
	private boolean constrained = true;
	
	/**
	 * Widens each screen limit by this window's own width or height, so the window may go partly
	 * off screen.
	 */
	private boolean useOuterBounds = false;
	
	/**
	 * Raw list of DraggableWindow; when null, only this window is clamped and moved, otherwise
	 * every visible sibling moves with it.
	 */
	private List siblings;
	
	private DraggableWindowListener stateListener;
	
	/**
	 * When set, a press starts a resize instead of a move, and its direction picks the cursor.
	 */
	private ResizeOptions resizeRect;
	
	private static ResizeOptions activeResizeRect;
	
	/**
	 * While set, updateCursor keeps this cursor so it does not change in mid-resize.
	 */
	private static Cursor savedCursor;
	
	protected NinePatchBorder content;
	
	private int minSize = 100;
	
	/**
	 * Values of zero or below mean no upper size limit.
	 */
	private int maxSize = -1;
	
	private boolean useAlternatePaint = false;
	
	private static boolean aspectLocking = false;
	
	/**
	 * Must be set before any shift-drag, because mouseDragged calls it with no null check.
	 */
	private static ScaleProvider aspectProvider;
	
	/**
	 * Slope of the aspect-lock line in screen pixels, read once when the lock starts.
	 */
	static float aspectRatio;
	
	/**
	 * Drag start at the moment locking began; null whenever shift is not held.
	 */
	static Point aspectAnchor;
	
	private BufferedImage cachedImage;
	
	public DraggableWindow(Frame parent, Point point, NinePatchBorder content) {
		// The window takes its size from the content.
		this(parent, content.getSize(), point, content);
	}

	public DraggableWindow(final Frame parent, Dimension size, Point point, Component component) {
		// Null content makes paintWindow draw nothing, so the added component fills the window.
		this(parent, size, point, (NinePatchBorder) null);
		getWindow().add(component);
	}
	
	@SuppressWarnings("serial")
	public DraggableWindow(final Frame parent, Dimension size, Point point, NinePatchBorder content) {
		// On platforms that ask for dialogs, a Dialog is built whose setVisible also brings it to
		// the front when it is shown.
		if (Platform.useDialogWindows()) {
			dialog = new java.awt.Dialog(parent) {
				@Override
				public void update(Graphics g) {
					// avoids flashing redraws
					paint(g);
				}

				@Override
				public void paint(Graphics g) {
					// Cached content is drawn before super.paint, so child components appear on
					// top of it.
					paintWindow(g);
					super.paint(g);
				}
				
				@Override
				public void setVisible(boolean value) {
					super.setVisible(value);
					if (value) {
						toFront();
					}
				}
			};
			dialog.setResizable(false);
			dialog.setUndecorated(true);
		} else {
			window = new Window(parent) {
				@Override
				public void update(Graphics g) {
					// avoids flashing redraws
					paint(g);
				}

				@Override
				public void paint(Graphics g) {
					paintWindow(g);
					super.paint(g);
				}
			};
		}
		this.content = content;
		getWindow().setLocation(point);
		getWindow().setSize(size);
		getWindow().setAlwaysOnTop(true);
		if (this.content != null && this.content.getFillColor() != null) {
			getWindow().setBackground(this.content.getFillColor());	
		}
		// The instance listens to its own window for all mouse input.
		getWindow().addMouseListener(this);
		getWindow().addMouseMotionListener(this);
	}
	
	public static void setAspectProvider(ScaleProvider provider) {
		aspectProvider = provider;
	}
	
	public void enableTranslucency() {
		if (!aspectLockEnabled) return;
		try {
			// AWTUtilities is looked up by reflection; any failure turns the feature off for all
			// instances, and a transparent background lets only the painted pixels show.
			Class<?> utilsClass = Class.forName("com.sun.awt.AWTUtilities");
			Method setWindowOpaqueMethod = utilsClass.getMethod("setWindowOpaque", Window.class, Boolean.TYPE);
			setWindowOpaqueMethod.invoke(null, getWindow(), false);
			getWindow().setBackground(new Color(0,0,0,0));
		} catch (Exception e) {
			aspectLockEnabled = false;
		}
	}
	
	public void setAlternatePaint(boolean useAlternatePaint) {
		this.useAlternatePaint = useAlternatePaint;
	}
	
	public void setContent(NinePatchBorder content) {
		NinePatchBorder origContent = this.content;
		this.content = content;
		if (origContent != null && origContent.getCenterFill() != null 
				&& getWindow().getSize().equals(origContent.getSize())) {
			getWindow().setSize(this.content.getSize());
		}
		// Dropping the cache makes the next paint redraw the content.
		cachedImage = null;
		getWindow().repaint();
	}
	
	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}
	
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	
	public void setResizeRect(ResizeOptions resizeRect) {
		this.resizeRect = resizeRect;
	}
	
	public ResizeOptions getResizeRect() {
		return resizeRect;
	}

	public void setStateListener(DraggableWindowListener stateListener) {
		this.stateListener = stateListener;
	}
	
	public DraggableWindowListener getStateListener() {
		return stateListener;
	}
	
	public void setSiblings(List siblings) {
		this.siblings = siblings;
	}
	
	public void setUseOuterBounds(boolean useOuterBounds) {
		this.useOuterBounds = useOuterBounds;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public void dragBy(int x, int y) {
		// Runs through the same clamp and listener calls as a mouse drag; a positive x or y moves
		// the window left or up, because adjustPosition subtracts the step.
		beginDrag();
		clampMove(x, y);
		endDrag();
	}

	public void mouseEntered(MouseEvent e) {
		Point myLocation = e.getPoint();
		updateCursor(myLocation);
	}
	
	public void mouseMoved(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
	
	public void mousePressed(MouseEvent e) {
		if (locked) return;
		Point myLocation = e.getPoint();
		updateCursor(myLocation);
		beginDrag();
		// The native screen position is used because the window moves under the mouse, while event
		// coordinates are relative to the window.
		dragStart = Native.getMousePosition();
	}
	
	public void mouseDragged(MouseEvent e) {
		Point point = Native.getMousePosition();
		// The lock is read on every event: it starts at the first shifted event, anchored at the
		// current dragStart, and ends when shift is released.
		aspectLocking = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK;
		if (aspectLocking && aspectAnchor == null) {
			aspectAnchor = dragStart;
			aspectRatio = aspectProvider.getScale();
			Log.debug("Starting aspect lock: " + aspectRatio);
		} else if (!aspectLocking) {
			aspectAnchor = null;
		}
		applyDrag(point, false);
	}

	public void mouseReleased(MouseEvent e) {
		// Forcing skips the throttle, so the final position matches the release point.
		applyDrag(Native.getMousePosition(), true);
		endDrag();
	}
	
	public void addKeyListener2(KeyListener listener) {
		getWindow().addKeyListener(listener);
	}

	public boolean isVisible2() {
		return getWindow().isVisible();
	}

	/** True while the frame that owns the window is iconified. */
	public boolean isMinimized() {
		java.awt.Window owner = getWindow().getOwner();
		return owner instanceof Frame && (((Frame) owner).getExtendedState() & Frame.ICONIFIED) != 0;
	}
	
	public void setVisible2(boolean visible) {
		getWindow().setVisible(visible);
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
	
	public Point getLocationOnScreen2() {
		return getWindow().getLocationOnScreen();
	}

	public void setSize3(Dimension size) {
		getWindow().setSize(size);
	}

	public void setSize2(int width, int height) {
		getWindow().setSize(width, height);
	}

	public void setLocation3(Point point) {
		getWindow().setLocation(point);
	}
	
	public void setLocation2(int x, int y) {
		getWindow().setLocation(x, y);
	}

	public void repaint2() {
		getWindow().repaint();		
	}
	
	public void repaint3(int x, int y, int width, int height) {
		getWindow().repaint(x, y, width, height);
	}
	
	public java.awt.Cursor getCursor2() {
		return getWindow().getCursor();
	}
	
	public void setCursor2(java.awt.Cursor cursor) {
		getWindow().setCursor(cursor);
	}
	
	protected void updateCursor(Point myLocation) {
		// During a resize, the cursor saved at drag start wins.
		if (savedCursor != null) {
			getWindow().setCursor(savedCursor);
			return;
		}
		int cursorType = locked ? Cursor.DEFAULT_CURSOR : Cursor.MOVE_CURSOR;
		Cursor cursor = Cursor.getPredefinedCursor(cursorType);
		if (resizeRect != null) {
			// N and S share the vertical cursor, and E and W share the horizontal one.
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
			}
		}
		getWindow().setCursor(cursor);
	}
	
	private void beginDrag() {
		dragging = true;
		activeResizeRect = resizeRect;
		lastMoveTime = null;
		if (activeResizeRect != null) {
			savedCursor = getWindow().getCursor();
		}
		if (stateListener != null) {
			// The flag tells the listener whether this drag is a resize.
			stateListener.onOpen(this, activeResizeRect != null);
		}
	}
	
	private void endDrag() {
		if (stateListener != null) {
			// Called at the end of every drag, moves included, with the resize flag.
			stateListener.onResize(this, activeResizeRect != null);
		}
		activeResizeRect = null;
		savedCursor = null;
		aspectLocking = false;
		aspectAnchor = null;		
		dragging = false;
	}

	/** True from the start of a drag of this window to its end. */
	private boolean dragging;

	public boolean isDragging() {
		return dragging;
	}

	public void moveTo(Point point) {
		setLocation3(point);
	}

	private void applyDrag(Point point, boolean force) {
		if (dragStart == null) return;
		if (!force) {
			// Steps are dropped when under 50 ms apart: events at 0, 30 and 60 ms apply at 0 and
			// 60.
			if (lastMoveTime != null && (new Date()).getTime() - lastMoveTime.getTime() < 50) {
				return;
			}
		}
		lastMoveTime = new Date();
		// Only diagonal directions have two-letter names. The mouse is projected onto the line
		// through aspectAnchor; the slope is negated for NE and SW because screen y grows
		// downward. With slope 1, anchor (0,0) and mouse (10,0): a=0, b=10, ptX=10/2=5, giving
		// (5,5).
		if (activeResizeRect != null && activeResizeRect.direction.name().length() > 1 && aspectLocking) {
			// for a diagonal resize in progress, the cursor should be anchored to the aspect locked line
			float slope = aspectRatio;
			if (activeResizeRect.direction != ResizeRect.Direction.NW && activeResizeRect.direction != ResizeRect.Direction.SE) {
				slope = slope * -1;
			}
			float perpSlope = -1f / slope;
			int a = (int) (aspectAnchor.y - slope * aspectAnchor.x);
			int b = (int) (point.y - perpSlope * point.x);
			int ptX = (int) ((b - a) / (slope - perpSlope));
			int ptY = (int) (slope * ptX + a);
			point = new Point(ptX, ptY);
			Point offsetPt = new Point(point.x - dragStart.x, point.y - dragStart.y);
			// A trial pass clamps without moving; if clamping would change either component, the
			// whole step is skipped so the window stays on the lock line.
			Point attemptPt = computePosition(-offsetPt.x, -offsetPt.y, true);
			if (offsetPt.x != -attemptPt.x || offsetPt.y != -attemptPt.y) {
				return;
			}
		}
		Point offset = new Point(point.x - dragStart.x, point.y - dragStart.y);
		if (offset.equals(new Point(0, 0))) return;
		// The step is negated because computePosition and adjustPosition subtract it. If the mouse
		// is 20 right of dragStart and only 5 is allowed, actual is (-5,0) and dragStart.x grows
		// by 5, leaving 15 pending.
		Point actual = clampMove(-offset.x, -offset.y);
		dragStart = new Point(dragStart.x - actual.x, dragStart.y - actual.y);
	}
	
	private Point clampMove(int x, int y) {
		return computePosition(x, y, false);
	}
	
	/**
	 * x and y are the negated step; the clamped step is returned. With isAnchorPassOnly set,
	 * nothing is moved.
	 */
	private Point computePosition(int x, int y, boolean isAnchorPassOnly) {
		// A locked window returns a zero step, so applyDrag leaves dragStart unchanged.
		if (locked) return new Point();
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();
		Point pt = new Point(x, y);
		if (siblings == null) {
			clampToScreen(screenSize, pt);
			if (isAnchorPassOnly) {
				return pt;
			}
			adjustPosition(pt);
			if (stateListener != null) {
				stateListener.onClose(this, false);
			}
		} else {
			// The first pass narrows the step to what every relevant sibling allows. During a
			// resize, only siblings listed in secondaryItems are checked; an X handle exempts
			// their horizontal component and a Y handle their vertical one.
			for (DraggableWindow sibling : (List<DraggableWindow>)siblings) {
				if (!sibling.isVisible2()) continue;
				// during a resize only siblings attached to the resize are clamped against
				boolean clampH = false;
				boolean clampV = false;
				boolean wasAnchored = false;
				if (activeResizeRect != null) {
					for (ResizeRectHandle handle : (List<ResizeRectHandle>)activeResizeRect.secondaryItems) {
						if (handle == null) continue;
						if (handle.frame == sibling) {
							switch (handle.axis) {
							case Y:
								clampV = true;
								break;
							case X:
								clampH = true;
								break;
							}
							wasAnchored = true;
						}
					}
					if (!wasAnchored) {
						continue;
					}
				}
				Dimension size;
				// A sibling that is also being resized is checked at its size after this step.
				size = new Dimension(sibling.getWidth2(), sibling.getHeight2());
				if (activeResizeRect != null) {
					for (ResizeHandle handle : (List<ResizeHandle>)activeResizeRect.primaryItems) {
						if (handle == null) continue;
						if (handle.window == sibling) {
							int myX = x;
							int myY = y;
							// Aspect-locked handles flip the sign, so the size changes opposite to
							// the raw step.
							if (handle.aspectLocked) {
								myX = -x;
								myY = -y;
							}
							if (handle.axis == ResizeRect.Axis.Y) {
								myX = 0;
							} else if (handle.axis == ResizeRect.Axis.X) {
								myY = 0;
							}
							size = new Dimension(sibling.getWidth2() + myX, sibling.getHeight2() + myY);
							break;
						}
					}
				}
				Point newPt = new Point(pt);
				sibling.constrainToBounds(screenSize, newPt, size);
				// A value is only ever narrowed in magnitude: with x=-20 and a sibling allowing
				// -8, x becomes -8.
				if (!clampH && Math.abs(newPt.getX()) < Math.abs(x)) {
					x = (int) newPt.getX();
				}
				if (!clampV && Math.abs(newPt.getY()) < Math.abs(y)) {
					y = (int) newPt.getY();
				}
			}
			if (activeResizeRect != null) {
				Point newPt = new Point(x, y);
				for (ResizeHandle handle : (List<ResizeHandle>)activeResizeRect.primaryItems) {
					if (handle == null) continue;
					// Each resized window then holds the step within its own min and max sizes.
					handle.window.clampResizePoint(newPt, handle);
				}
				x = newPt.x;
				y = newPt.y;
			}
			if (isAnchorPassOnly) {
				pt = new Point(x, y);
				return pt;
			}
			// Continue with actual drag move
			for (DraggableWindow sibling : (List<DraggableWindow>)siblings) {
				if (!sibling.isVisible2()) continue;
				// A plain move shifts every visible sibling by the same step.
				if (activeResizeRect == null) {
					sibling.adjustPosition(new Point(x, y));
					continue;
				}
				// active resize
				for (ResizeHandle handle : (List<ResizeHandle>)activeResizeRect.primaryItems) {
					if (handle == null) continue;
					if (handle.window == sibling) {
						int myX = x;
						int myY = y;
						if (handle.aspectLocked) {
							myX = -x;
							myY = -y;
						}
						if (handle.axis == ResizeRect.Axis.Y) {
							myX = 0;
						} else if (handle.axis == ResizeRect.Axis.X) {
							myY = 0;
						}
						sibling.applyResize(myX, myY, handle.axis);
						break;
					}
				}
				for (ResizeRectHandle handle : (List<ResizeRectHandle>)activeResizeRect.secondaryItems) {
					if (handle == null) continue;
					if (handle.frame == sibling) {
						// adjust position
						Point newPt = handle.handler.mapPoint(new Point(x, y));
						switch (handle.axis) {
						case Y:
							sibling.adjustPosition(new Point(newPt.x, 0));
							break;
						case X:
							sibling.adjustPosition(new Point(0, newPt.y));
							break;
						case ALL:
							sibling.adjustPosition(newPt);
							break;
						}
					}
				}
			}
			// The listener is told after each applied step, with the resize flag.
			if (stateListener != null) {
				stateListener.onClose(this, activeResizeRect != null);
			}
		}
		pt = new Point(x, y);
		return pt;
	}
	
	private void clampToScreen(Dimension screenSize, Point pt) {
		constrainToBounds(screenSize, pt, new Dimension(getWidth2(), getHeight2()));
	}
	
	protected void constrainToBounds(Dimension screenSize, Point pt, Dimension actualSize) {
		if (!constrained) return;
		Point currentLocation = getLocationOnScreen2();
		// screenX and screenY are where this window would land after the step.
		int screenX = currentLocation.x - pt.x;
		int screenY = currentLocation.y - pt.y;
		int x = pt.x;
		int y = pt.y;
		int minX = anchorPoint.x;
		int maxX = screenSize.width;
		int minY = anchorPoint.y;
		int maxY = screenSize.height;
		if (useOuterBounds) {
			minX -= getWidth2();
			minY -= getHeight2();
			maxX += getWidth2();
			maxY += getHeight2();
		}
		if (screenX < minX) {
			// Example: location 10 and pt.x 30 give screenX -20, so x becomes 10 and the window
			// stops at 0. At the right edge, with screen 1000, width 200, location 700 and pt.x
			// -200, x becomes -100 and the window lands at 800.
			x = x + (screenX - minX);
		} else if (screenX + actualSize.width > maxX) {
			x = currentLocation.x - maxX + actualSize.width;
		}
		if (screenY < minY) {
			y = y + (screenY - minY);
		} else if (screenY + actualSize.height > maxY) {
			y = currentLocation.y - maxY + actualSize.height;
		}
		pt.setLocation(x, y);
	}

	public void mouseClicked(MouseEvent e) {
	}
	
	public void paintWindow(Graphics g) {
		if (content == null) return;
		// The image is rebuilt only when there is none or the window size changed; otherwise the
		// cached image is drawn as it is.
		boolean regenerate = cachedImage == null 
				|| cachedImage.getWidth() != getWidth2()
				|| cachedImage.getHeight() != getHeight2();
		if (regenerate) {
			g.clearRect(0, 0, getWidth2(), getHeight2());
			BufferedImage newImage = new BufferedImage(getWidth2(), getHeight2(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D) newImage.getGraphics();
			// useAlternatePaint picks vertical painting of the content.
			if (!useAlternatePaint) {
				content.paintHorizontal(g2, 0, 0, getWidth2(), getHeight2());
			} else {
				content.paintVertical(g2, 0, 0, getWidth2(), getHeight2());
			}
			g2.dispose();
			cachedImage = newImage;
		}
		g.drawImage(cachedImage, 0, 0, null);
	}
	
	public java.awt.Window getWindow() {
		return dialog != null ? dialog : window;
	}
	
	private void adjustPosition(Point pt) {
		Point location = getLocationOnScreen2();
		// Subtracts the step, which is why callers pass negated offsets.
		setLocation2(location.x - pt.x, location.y - pt.y);
	}
	
	/**
	 * Replaces a component of pt so that this window stays within minSize and maxSize. Example:
	 * height 150, minSize 100, pt.y -80 gives 70, so pt.y becomes -50 and the height becomes 100.
	 * For an aspect-locked handle, 80 becomes 50, because the sign is flipped again when the step
	 * is applied.
	 */
	private void clampResizePoint(Point pt, ResizeHandle handle) {
		Dimension currentSize = getSize2();
		if (handle.axis == Axis.Y || handle.axis == Axis.ALL) {
			int myY = pt.y;
			if (handle.aspectLocked) {
				myY = -pt.y;
			}
			if (currentSize.height + myY < minSize) {
				if (handle.aspectLocked) {
					myY = currentSize.height - minSize;
				} else {
					myY = minSize - currentSize.height;
				}
				pt.setLocation(pt.x, myY);
			} 
			else if (maxSize > 0 && currentSize.height + myY > maxSize) {
				if (handle.aspectLocked) {
					myY = currentSize.height - maxSize;
				} else {
					myY = maxSize - currentSize.height;
				}
				pt.setLocation(pt.x, myY);					
			} 
		}
		if (handle.axis == Axis.X || handle.axis == Axis.ALL) {
			int myX = pt.x;
			if (handle.aspectLocked) {
				myX = -pt.x;
			}
			if (currentSize.width + myX < minSize) {
				if (handle.aspectLocked) {
					myX = currentSize.width - minSize;
				} else {
					myX = minSize - currentSize.width;
				}
				pt.setLocation(myX, pt.y);
			}
			if (maxSize > 0 && currentSize.width + myX > maxSize) {
				if (handle.aspectLocked) {
					myX = currentSize.width - maxSize;
				} else {
					myX = maxSize - currentSize.width;
				}
				pt.setLocation(myX, pt.y);
			}						
		}
	}
	
	private void applyResize(int x, int y, Axis axis) {
		Dimension currentSize = getSize2();
		if (axis == Axis.Y || axis == Axis.ALL) {
			setSize2(currentSize.width, currentSize.height + y);
		}
		if (axis == Axis.X || axis == Axis.ALL) {
			// Width is set after height and reads the current height, so for ALL the height change
			// made just before is kept.
			setSize2(currentSize.width + x, getHeight2());
		}
	}

}
