package com.lorromex.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's capture frame: four edge windows around the captured area of the screen and a
 * move box in its middle. Dragging an edge or the box moves the whole frame together with the
 * windows attached to it (the control bar). The frame follows the display's state: in setup and
 * pause it can be moved, in capture and play it is locked and the move box is hidden.
 */
public class DisplayState {
	final Frame parent;
	final ConfigStore display;
	final Dimension maxSize;
	final int borderWidth;
	final boolean resizable;

	DraggableWindow topEdge;
	DraggableWindow bottomEdge;
	DraggableWindow leftEdge;
	DraggableWindow rightEdge;
	/** The move box in the middle of the area; null when the skin has none. */
	DraggableWindow dragWindow;
	/** A window that shows only in setup; none is made here. */
	DraggableWindow setupWindow;
	/** The window whose size the options box was laid out against. */
	DraggableWindow mainWindow;
	DraggableWindow sourceWindow;
	DraggableWindow activeWindow;
	int margin;
	/** Group windows shown with the frame in setup. */
	List windows = new ArrayList();
	/** Every window that moves with a drag: the edges, the move box and the attached windows. */
	final List siblings = new ArrayList();
	final List attached = new ArrayList();
	final List boundsListeners = new ArrayList();
	final List changeListeners = new ArrayList();

	/** True while the user hid the move box. */
	boolean dragLocked;
	boolean frameVisible = true;
	boolean capturing = true;
	boolean active = true;
	boolean suspended;
	boolean selectionVisible;
	boolean initializing;
	/** True while the frame is being dragged. */
	boolean animating;

	/** The capture frame made last. */
	private static DisplayState current;
	/** Set when the recording is to be made again (after the recorder's settings were changed). */
	private static boolean pending;

	public static boolean isPending() {
		return pending;
	}

	public static void setPending(boolean pending) {
		DisplayState.pending = pending;
	}

	/** True while a capture frame is on the screen. */
	public static boolean isShowing() {
		return current != null && current.topEdge.isVisible2();
	}

	public DisplayState(Frame parent, Point location, Dimension size, Dimension frameSize, Dimension maxSize,
			ConfigStore display) {
		current = this;
		this.parent = parent;
		this.display = display;
		this.maxSize = maxSize;
		this.borderWidth = display.getInt("captureframe", "borderwidth", 4);
		this.resizable = display.getBoolean("captureframe", "resizable", true);
		this.margin = display.getInt("captureframe", "margin", 0);
		Rectangle area = new Rectangle(location, size);
		Rectangle outer = outerBounds(area);
		Color color = display.getColorOr("captureframe", "color", new Color(0xc0, 0x39, 0x2b));
		topEdge = edge(new Point(outer.x, outer.y), new Dimension(outer.width, borderWidth), "top", color);
		bottomEdge = edge(new Point(outer.x, area.y + area.height), new Dimension(outer.width, borderWidth), "bottom", color);
		leftEdge = edge(new Point(outer.x, area.y), new Dimension(borderWidth, area.height), "left", color);
		rightEdge = edge(new Point(area.x + area.width, area.y), new Dimension(borderWidth, area.height), "right", color);
		mainWindow = topEdge;
		sourceWindow = leftEdge;
		activeWindow = topEdge;
		NinePatchBorder box = findSkin("dragbox", "", false);
		if (box != null) {
			dragWindow = new DraggableWindow(parent, box.getSize(), area.getLocation(), box);
			attachToFrame(dragWindow);
		}
		display.addStateHandler(new PlayerStateHandler(this));
		// The frame stays put while capturing or playing.
		display.addStateHandler(state -> setLocked(state == ScreencastFrameDisplay.State.capture
				|| state == ScreencastFrameDisplay.State.play));
		prepareDrag();
		setFramesVisible(true);
	}

	private DraggableWindow edge(Point location, Dimension size, String position, Color color) {
		NinePatchBorder skin = findSkin("frame", position, false);
		if (skin == null) {
			// Without a skin the edge is drawn in plain colour; the 1x1 centre gives it a size.
			skin = NinePatchBorder.create(color, new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), null, null, null,
					null, null, null);
		}
		DraggableWindow window = new DraggableWindow(parent, size, location, skin);
		attachToFrame(window);
		return window;
	}

	private void attachToFrame(DraggableWindow window) {
		siblings.add(window);
		window.setSiblings(siblings);
		window.setStateListener(new FrameDragListener(this));
	}

	private Rectangle outerBounds(Rectangle area) {
		return new Rectangle(area.x - borderWidth, area.y - borderWidth, area.width + 2 * borderWidth,
				area.height + 2 * borderWidth);
	}

	// skin

	/** The skin "name.position" (just "name" without a position) of the current state. */
	NinePatchBorder findSkin(String name, String position, boolean required) {
		return display.getBorder(position.isEmpty() ? name : name + "." + position, required);
	}

	/** Gives the window the skin of its position in the current state, when the skin has one. */
	void applySkin(DraggableWindow window, String name, String position) {
		NinePatchBorder skin = findSkin(name, position, false);
		if (skin != null) {
			window.setContent(skin);
		}
	}

	// area

	/** The captured area, read from the edge windows. */
	public Rectangle getCaptureArea() {
		// Top-level windows: their location is on the screen, and it can be read while hidden.
		Point top = topEdge.getWindow().getLocation();
		Point left = leftEdge.getWindow().getLocation();
		return new Rectangle(left.x + borderWidth, top.y + borderWidth, topEdge.getWidth2() - 2 * borderWidth,
				leftEdge.getHeight2());
	}

	/** With includeBorder, the area grown by the border on every side. */
	public Rectangle getCaptureArea(boolean includeBorder) {
		return getCaptureBounds(includeBorder);
	}

	public Rectangle getCaptureBounds() {
		return getCaptureArea();
	}

	/** With includeBorder, the area grown by the border on every side. */
	public Rectangle getCaptureBounds(boolean includeBorder) {
		return includeBorder ? outerBounds(getCaptureArea()) : getCaptureArea();
	}

	public Rectangle getFrameBounds(boolean includeBorder) {
		return getCaptureBounds(includeBorder);
	}

	public Rectangle getFrameBounds() {
		return getCaptureArea();
	}

	public Rectangle getBounds() {
		return getCaptureArea();
	}

	/** The captured part of the screen. */
	public Rectangle getWindow() {
		return getCaptureArea();
	}

	public Rectangle getCaptureComponent() {
		return getCaptureArea();
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public int getBorderSize() {
		return borderWidth;
	}

	/** The room the frame itself takes below the area. */
	public int getOptionsHeight() {
		return borderWidth;
	}

	public Dimension getMaxSize() {
		return maxSize;
	}

	public boolean isResizable() {
		return resizable;
	}

	/** Resizes the area, keeping its top-left corner, and tells the change listeners. */
	public void setSize(Dimension size) {
		Rectangle area = getCaptureArea();
		area.setSize(size);
		layoutEdges(area);
		for (Object listener : new ArrayList(changeListeners)) {
			((DraggableWindowListener) listener).onResize(topEdge, true);
		}
	}

	/** A width or height of -1 keeps the current one. */
	public void setCaptureSize(Dimension size) {
		Rectangle area = getCaptureArea();
		setSize(new Dimension(size.width == -1 ? area.width : size.width, size.height == -1 ? area.height : size.height));
	}

	private void layoutEdges(Rectangle area) {
		Rectangle outer = outerBounds(area);
		topEdge.setLocation2(outer.x, outer.y);
		topEdge.setSize2(outer.width, borderWidth);
		bottomEdge.setLocation2(outer.x, area.y + area.height);
		bottomEdge.setSize2(outer.width, borderWidth);
		leftEdge.setLocation2(outer.x, area.y);
		leftEdge.setSize2(borderWidth, area.height);
		rightEdge.setLocation2(area.x + area.width, area.y);
		rightEdge.setSize2(borderWidth, area.height);
		prepareDrag();
	}

	// windows that move with the frame

	public void attachWindow(DraggableWindow window) {
		if (!attached.contains(window)) {
			attached.add(window);
			siblings.add(window);
			window.setSiblings(siblings);
		}
	}

	public void detachWindow(DraggableWindow window) {
		attached.remove(window);
		siblings.remove(window);
		window.setSiblings(null);
	}

	public void attach(DraggableWindow window) {
		attachWindow(window);
	}

	public void detach(DraggableWindow window) {
		detachWindow(window);
	}

	public void add(DraggableWindow window) {
		attachWindow(window);
	}

	public void remove(DraggableWindow window) {
		detachWindow(window);
	}

	/** Lets go of every attached window. */
	public void clear() {
		for (Object window : new ArrayList(attached)) {
			detachWindow((DraggableWindow) window);
		}
	}

	// listeners

	/** Told when a drag of the frame starts (onOpen) and ends (onResize). */
	public void addBoundsListener(DraggableWindowListener listener) {
		boundsListeners.add(listener);
	}

	/** Told when the size of the area changes. */
	public void addChangeListener(DraggableWindowListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(DraggableWindowListener listener) {
		changeListeners.remove(listener);
	}

	// visibility

	/** True while the frame bounds a region of the screen. */
	public boolean isStarted() {
		return frameVisible;
	}

	public void setFrameVisible(boolean visible) {
		frameVisible = visible;
		setFramesVisible(true);
	}

	public void setVisible(boolean visible) {
		setFrameVisible(visible);
	}

	/** Hidden for a moment while the screen is grabbed, so the frame isn't in the picture. */
	public void setCapturing(boolean capturing) {
		this.capturing = capturing;
		setFramesVisible(true);
	}

	/** An inactive frame (webcam-only recording) is hidden. */
	public void setActive(boolean active) {
		this.active = active;
		setFramesVisible(true);
	}

	public boolean isSuspended() {
		return suspended;
	}

	/** A suspended frame is hidden until it is let go again. */
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
		setFramesVisible(true);
	}

	/** Whether the move box shows. */
	public boolean isShown() {
		return !dragLocked;
	}

	public void setShown(boolean shown) {
		dragLocked = !shown;
		if (dragWindow != null) {
			prepareDrag();
			dragWindow.setVisible2(shown && canSelect() && isFrameShowing());
		}
	}

	/** True while the move box shows; the toggle's skin then stays plain. */
	public boolean hasClickHandler() {
		return isShown();
	}

	/** The area is marked while a recording plays back into it. */
	public void setSelectionVisible(boolean visible) {
		selectionVisible = visible;
		for (Object window : windows) {
			((DraggableWindow) window).setVisible2(visible && isFrameShowing());
		}
	}

	public void setInitializing(boolean initializing) {
		this.initializing = initializing;
	}

	public boolean isAnimating() {
		return animating;
	}

	private boolean isFrameShowing() {
		return frameVisible && capturing && active && !suspended;
	}

	private void setFramesVisible(boolean visible) {
		boolean show = visible && isFrameShowing();
		topEdge.setVisible2(show);
		bottomEdge.setVisible2(show);
		leftEdge.setVisible2(show);
		rightEdge.setVisible2(show);
		if (dragWindow != null) {
			dragWindow.setVisible2(show && !dragLocked && canSelect());
		}
	}

	// state

	/** The frame can be moved in setup and pause. */
	boolean canSelect() {
		return display.getState() == ScreencastFrameDisplay.State.setup
				|| display.getState() == ScreencastFrameDisplay.State.pause;
	}

	boolean canResize() {
		return resizable && canSelect();
	}

	/** Puts the move box in the middle of the area. */
	void prepareDrag() {
		if (dragWindow != null) {
			Rectangle area = getCaptureArea();
			dragWindow.setLocation2((int) area.getCenterX() - dragWindow.getWidth2() / 2,
					(int) area.getCenterY() - dragWindow.getHeight2() / 2);
		}
	}

	/** Places the group windows at the corners of the area. */
	void prepareGroup() {
		Rectangle outer = getCaptureBounds(true);
		int i = 0;
		for (Object o : windows) {
			DraggableWindow window = (DraggableWindow) o;
			int x = i % 2 == 0 ? outer.x : outer.x + outer.width - window.getWidth2();
			int y = i / 2 % 2 == 0 ? outer.y : outer.y + outer.height - window.getHeight2();
			window.setLocation2(x, y);
			i++;
		}
	}

	/** Lays the frame out again around its area. */
	void relayout() {
		layoutEdges(getCaptureArea());
	}

	/** The frame is locked while capturing or playing. */
	void setLocked(boolean locked) {
		for (Object window : siblings) {
			if (!attached.contains(window)) {
				((DraggableWindow) window).setLocked(locked);
			}
		}
	}
}
