package com.lorromex.display;

import com.lorromex.common.AnimationUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * The frame around the recorded area: four edge frames (top and bottom span the full outer width,
 * left and right the inner height) with eight resize handles on the border line, a move box in the
 * middle, a size readout shown while resizing and a label shown in setup. Dragging an edge moves
 * every linked frame (the attached control bar and webcam window too); dragging a handle resizes
 * the edges. The capture area is read back from the edges, so it always matches what is drawn.
 */
public class CaptureFrame {

	private static final int FADE_MS = 300;

	final Frame baseFrame;
	final ScreencastFrameDisplay display;
	private final Dimension maxSize;

	int borderWidth;
	int cornerInset;

	DraggableFrame topFrame;
	DraggableFrame bottomFrame;
	DraggableFrame leftFrame;
	DraggableFrame rightFrame;
	/** The frame whose location is the outer corner and whose width is the outer width. */
	DraggableFrame outerFrame;
	/** The frame whose height is the inner (captured) height. */
	DraggableFrame innerFrame;

	DraggableFrame topLeft;
	DraggableFrame topCenter;
	DraggableFrame topRight;
	DraggableFrame middleRight;
	DraggableFrame bottomRight;
	DraggableFrame bottomCenter;
	DraggableFrame bottomLeft;
	DraggableFrame middleLeft;

	/** Size readout shown next to the dragged handle. */
	DraggableFrame mainWindow;
	/** Move box in the middle of the area. */
	DraggableFrame dragBox;
	/** Label over the area, shown in setup only. */
	DraggableFrame setupFrame;
	/** The frame shown again after drags of the other frames: the setup label. */
	DraggableFrame selectionFrame;
	/** Overlay over the area while it fades in; null while no overlay is shown. */
	DraggableFrame opacityFrame;
	/** Frame shown until the next drag ends. */
	DraggableFrame pendingFrame;
	/** Window that owns the overlay. */
	Window overlayWindow;

	/** Every frame moved together by a drag, shown again in this order: label (under the rest), edges, handles, move box, attached frames. */
	final List<DraggableFrame> frames = new ArrayList<>();
	/** The resize handles. */
	final List<DraggableFrame> draggableFrames = new ArrayList<>();
	/** Attached frames: they move along, but their own drags are not passed to the listeners. */
	final List<DraggableFrame> exemptFrames = new ArrayList<>();
	final List<DraggableFrameListener> listeners = new ArrayList<>();
	private final List<Runnable> moveListeners = new ArrayList<>();

	boolean exemptEnabled = true;
	/** True while recording. */
	boolean active;
	/** True while a preview is centred over the area. */
	boolean frozen;
	/** True while paused in screen mode: frames are not shown again after drags. */
	boolean suspended;
	boolean dragBoxPositioned;
	private boolean frameVisible = true;
	private boolean collapsed;

	public CaptureFrame(Frame parent, ScreencastFrameDisplay display, Rectangle area, Dimension maxSize) {
		this.baseFrame = parent;
		this.display = display;
		this.maxSize = maxSize;
		this.borderWidth = display.getInt("captureframe", "borderwidth", 4);
		this.cornerInset = borderWidth;
		Rectangle outer = outerBounds(area);
		Color color = display.getColorOr("captureframe", "color", new Color(0xc0, 0x39, 0x2b));
		DraggableFrameListener broadcaster = new ListenerBroadcaster(this);

		topFrame = new TopHandleFrame(this, parent, new Dimension(outer.width, borderWidth), outer.getLocation(),
				layer("frame", "top", color));
		bottomFrame = new BottomHandleFrame(this, parent, new Dimension(outer.width, borderWidth),
				new Point(outer.x, area.y + area.height), layer("frame", "bottom", color));
		leftFrame = new PreviewDraggableFrame(this, parent, new Dimension(borderWidth, area.height),
				new Point(outer.x, area.y), layer("frame", "left", color));
		rightFrame = new CornerPointsFrame(this, parent, new Dimension(borderWidth, area.height),
				new Point(area.x + area.width, area.y), layer("frame", "right", color));
		outerFrame = topFrame;
		innerFrame = leftFrame;
		frames.add(topFrame);
		frames.add(bottomFrame);
		frames.add(leftFrame);
		frames.add(rightFrame);

		if (display.getBoolean("captureframe", "resizable", true)) {
			Dimension handle = display.getSizeOr("resizebox", new Dimension(10, 10));
			topLeft = handle("nw", handle, color);
			topCenter = handle("n", handle, color);
			topRight = handle("ne", handle, color);
			middleRight = handle("e", handle, color);
			bottomRight = handle("se", handle, color);
			bottomCenter = handle("s", handle, color);
			bottomLeft = handle("sw", handle, color);
			middleLeft = handle("w", handle, color);
			setResize(topLeft, DraggableFrame.ResizeRect.Direction.NW, true, false, true, false);
			setResize(topCenter, DraggableFrame.ResizeRect.Direction.N, false, false, true, false);
			setResize(topRight, DraggableFrame.ResizeRect.Direction.NE, false, true, true, false);
			setResize(middleRight, DraggableFrame.ResizeRect.Direction.E, false, true, false, false);
			setResize(bottomRight, DraggableFrame.ResizeRect.Direction.SE, false, true, false, true);
			setResize(bottomCenter, DraggableFrame.ResizeRect.Direction.S, false, false, false, true);
			setResize(bottomLeft, DraggableFrame.ResizeRect.Direction.SW, true, false, false, true);
			setResize(middleLeft, DraggableFrame.ResizeRect.Direction.W, true, false, false, false);
		}

		dragBox = new DraggableFrame(parent, display.getSizeOr("dragbox", new Dimension(24, 24)), area.getLocation(),
				layer("dragbox", "", color));
		frames.add(dragBox);

		String label = display.getText("captureframe.highlightframe");
		setupFrame = new LabelFrame(this, parent, outer.getSize(), outer.getLocation(),
				layer("captureframe.highlightframe", "", new Color(0, 0, 0, 40)), false, true,
				label != null ? label : "");
		selectionFrame = setupFrame;
		frames.add(0, setupFrame);

		ToolItem readout = new ToolItem("sizereadout", display);
		mainWindow = new TextAntialiasFrame(this, parent, area.getLocation(),
				layer("sizereadout", "", new Color(0, 0, 0, 160)), readout);
		mainWindow.setLocked(true);

		for (DraggableFrame frame : frames) {
			frame.setFrames(frames);
			frame.setListener(broadcaster);
		}
		listeners.add(new FocusWatcher(this));
		listeners.add(new FrameGroupListener(this));
		listeners.add(new SizeReadout(this, readout, 4));
		// Moves and resizes are reported once the mouse is released.
		listeners.add(new NoOpFrameListener() {
			@Override
			public void onDragUpdated(DraggableFrame frame, boolean major) {
				EventQueue.invokeLater(new CallbackRunner(CaptureFrame.this));
			}
		});
		display.addListener(new ScreencastStateHandler(this));
		display.addListener(new StateChangeHandler(this, new FrameStateListener(this)));
		updateFrames();
		if (display.getState() == ScreencastFrameDisplay.State.setup) {
			setupFrame.setVisible2(true);
		}
		setFramesVisible(true);
		if (isDragBoxEnabled()) {
			positionDragBox();
			dragBox.setVisible2(true);
		}
	}

	private Rectangle outerBounds(Rectangle area) {
		return new Rectangle(area.x - borderWidth, area.y - borderWidth, area.width + 2 * borderWidth,
				area.height + 2 * borderWidth);
	}

	private TiledBackground layer(String name, String position, Color color) {
		TiledBackground layer = findLayer(name, position, false, false);
		if (layer != null) {
			return layer;
		}
		// Without a skin image the frame is drawn in plain colour; the 1x1 centre gives it a size.
		return TiledBackground.create(null, color, new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), null, null,
				null, null, null, null, 1f, 0, false, false, false);
	}

	private DraggableFrame handle(String position, Dimension size, Color color) {
		DraggableFrame handle = new DraggableFrame(baseFrame, size, new Point(), layer("resizebox", position, color));
		draggableFrames.add(handle);
		frames.add(handle);
		return handle;
	}

	/**
	 * Links a handle to the edges: left, right, top and bottom tell which sides of the area follow
	 * the mouse. The handle itself follows it on the axes it changes; the other handles are placed
	 * again when the drag ends.
	 */
	private void setResize(DraggableFrame handle, DraggableFrame.ResizeRect.Direction direction, boolean left,
			boolean right, boolean top, boolean bottom) {
		boolean horizontal = left || right;
		boolean vertical = top || bottom;
		List<ResizeRectConfig> resize = new ArrayList<>();
		List<MoveTarget> move = new ArrayList<>();
		DragPointTransform same = p -> p;
		if (horizontal) {
			resize.add(new ResizeRectConfig(topFrame, DraggableFrame.ResizeRect.Axis.X, right));
			resize.add(new ResizeRectConfig(bottomFrame, DraggableFrame.ResizeRect.Axis.X, right));
		}
		if (vertical) {
			resize.add(new ResizeRectConfig(leftFrame, DraggableFrame.ResizeRect.Axis.Y, bottom));
			resize.add(new ResizeRectConfig(rightFrame, DraggableFrame.ResizeRect.Axis.Y, bottom));
		}
		if (left) {
			move.add(new MoveTarget(topFrame, DraggableFrame.ResizeRect.Axis.X, same));
			move.add(new MoveTarget(bottomFrame, DraggableFrame.ResizeRect.Axis.X, same));
			move.add(new MoveTarget(leftFrame, DraggableFrame.ResizeRect.Axis.X, same));
		}
		if (right) {
			move.add(new MoveTarget(rightFrame, DraggableFrame.ResizeRect.Axis.X, same));
		}
		if (top) {
			move.add(new MoveTarget(topFrame, DraggableFrame.ResizeRect.Axis.Y, same));
			move.add(new MoveTarget(leftFrame, DraggableFrame.ResizeRect.Axis.Y, same));
			move.add(new MoveTarget(rightFrame, DraggableFrame.ResizeRect.Axis.Y, same));
		}
		if (bottom) {
			move.add(new MoveTarget(bottomFrame, DraggableFrame.ResizeRect.Axis.Y, same));
		}
		DraggableFrame.ResizeRect.Axis own = horizontal && vertical ? DraggableFrame.ResizeRect.Axis.ALL
				: horizontal ? DraggableFrame.ResizeRect.Axis.X : DraggableFrame.ResizeRect.Axis.Y;
		move.add(new MoveTarget(handle, own, same));
		handle.setResizeRect(new DraggableFrame.ResizeRect(direction, resize, move));
	}

	// area

	/** The captured area, read from the edge frames. */
	public Rectangle getCaptureBounds() {
		Point outer = outerFrame.getLocation3();
		return new Rectangle(outer.x + borderWidth, outer.y + borderWidth,
				outerFrame.getWidth2() - 2 * borderWidth, innerFrame.getHeight2());
	}

	/** With includeBorder, the area grown by the border on every side. */
	public Rectangle getCaptureBounds(boolean includeBorder) {
		return includeBorder ? outerBounds(getCaptureBounds()) : getCaptureBounds();
	}

	public Rectangle getCaptureRegion() {
		return getCaptureBounds();
	}

	public Rectangle getRect() {
		return getCaptureBounds();
	}

	public Rectangle getBounds() {
		return getCaptureBounds();
	}

	public Rectangle getArea(boolean includeBorder) {
		return getCaptureBounds(includeBorder);
	}

	public Rectangle getSelectionBounds(boolean includeBorder) {
		return getCaptureBounds(includeBorder);
	}

	/** In webcam-only mode the recorder sits on the screen of the area. */
	public Rectangle getWebCamOnlyBounds(boolean includeBorder) {
		Rectangle screen = getScreenConfig().getBounds();
		return includeBorder ? screen
				: new Rectangle(screen.x + borderWidth, screen.y + borderWidth, screen.width - 2 * borderWidth,
						screen.height - 2 * borderWidth);
	}

	public Rectangle getFrameBounds() {
		return getCaptureBounds();
	}

	public Rectangle getRegion() {
		return getCaptureBounds();
	}

	/** Moves and sizes the frame to the region and tells the move listeners. */
	public void setRegion(Rectangle region) {
		resizeTo(region.getSize(), region.getLocation());
	}

	/** Resizes the area, keeping its top-left corner. */
	public void setRegionSize(Dimension size) {
		resizeTo(size, getCaptureBounds().getLocation());
	}

	/** Hides the frame for a moment, for example while a still of the area is taken. */
	public void setRegionVisible(boolean visible) {
		setFramesVisible(visible);
	}

	public Dimension getCaptureSize() {
		return getCaptureBounds().getSize();
	}

	public Dimension getSize() {
		return getCaptureSize();
	}

	public Dimension getFrameSize() {
		return getCaptureSize();
	}

	public Dimension getMaxSize() {
		return maxSize;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public int getInset() {
		return borderWidth;
	}

	public Frame getFrame() {
		return baseFrame;
	}

	/** The screen holding the centre of the area, else the default screen. */
	public GraphicsConfiguration getScreenConfig() {
		Rectangle area = getCaptureBounds();
		Point centre = new Point((int) area.getCenterX(), (int) area.getCenterY());
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for (GraphicsDevice device : environment.getScreenDevices()) {
			GraphicsConfiguration config = device.getDefaultConfiguration();
			if (config.getBounds().contains(centre)) {
				return config;
			}
		}
		return environment.getDefaultScreenDevice().getDefaultConfiguration();
	}

	/** Moves and sizes every frame to the given area. */
	public void resizeTo(Dimension size, Point location) {
		Rectangle area = new Rectangle(location, size);
		Rectangle outer = outerBounds(area);
		topFrame.setLocation3(outer.getLocation());
		topFrame.setSize2(outer.width, borderWidth);
		bottomFrame.setLocation2(outer.x, area.y + area.height);
		bottomFrame.setSize2(outer.width, borderWidth);
		leftFrame.setLocation2(outer.x, area.y);
		leftFrame.setSize2(borderWidth, area.height);
		rightFrame.setLocation2(area.x + area.width, area.y);
		rightFrame.setSize2(borderWidth, area.height);
		updateFrames();
		runCallback();
	}

	/** Moves the area, keeping its size; attached frames move along. */
	public void restoreLocation(Point location) {
		Rectangle area = getCaptureBounds();
		int dx = location.x - area.x;
		int dy = location.y - area.y;
		for (DraggableFrame frame : exemptFrames) {
			Point p = frame.getLocation3();
			frame.setLocation2(p.x + dx, p.y + dy);
		}
		resizeTo(area.getSize(), location);
	}

	public void setCaptureLocation(Point location) {
		restoreLocation(location);
	}

	/** Places the handles, the move box and the label around the edges as they stand now. */
	void updateFrames() {
		Rectangle area = getCaptureBounds();
		Rectangle outer = outerBounds(area);
		int left = outer.x + borderWidth / 2;
		int right = area.x + area.width + borderWidth / 2;
		int top = outer.y + borderWidth / 2;
		int bottom = area.y + area.height + borderWidth / 2;
		int midX = area.x + area.width / 2;
		int midY = area.y + area.height / 2;
		if (topLeft != null) {
			center(topLeft, left, top);
			center(topCenter, midX, top);
			center(topRight, right, top);
			center(middleRight, right, midY);
			center(bottomRight, right, bottom);
			center(bottomCenter, midX, bottom);
			center(bottomLeft, left, bottom);
			center(middleLeft, left, midY);
		}
		center(dragBox, midX, midY);
		setupFrame.setLocation3(outer.getLocation());
		setupFrame.setSize3(outer.getSize());
		setupFrame.repaintWindow();
	}

	private void center(DraggableFrame frame, int x, int y) {
		frame.setLocation2(x - frame.getWidth2() / 2, y - frame.getHeight2() / 2);
	}

	void positionDragBox() {
		Rectangle area = getCaptureBounds();
		center(dragBox, (int) area.getCenterX(), (int) area.getCenterY());
		dragBoxPositioned = true;
	}

	// skin

	/** The layer "name.position" (just "name" without a position) of the current state. */
	TiledBackground findLayer(String name, String position, boolean required, boolean textOnly) {
		return display.getLayer(position.isEmpty() ? name : name + "." + position, required, textOnly);
	}

	/** Throws when the skin has no such layer for the current state. */
	TiledBackground requireElement(String name, String position) {
		return findLayer(name, position, true, false);
	}

	/** Gives the frame the skin layer of its position in the current state. */
	void positionFrame(DraggableFrame frame, String name, String position) {
		TiledBackground layer = findLayer(name, position, false, false);
		if (layer != null) {
			frame.setRenderer(layer);
		}
		frame.repaintWindow();
	}

	boolean isDragBoxEnabled() {
		return !collapsed && display.getBoolean("dragbox", "enabled", true);
	}

	/** Collapsed, the frame shows no move box. */
	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		dragBox.setVisible2(isDragBoxEnabled() && isCaptureVisible() && !active);
	}

	/** True when the frame's top is so close to the top of its screen that nothing fits above it. */
	public boolean isNearTop() {
		int margin = display.getInt("captureframe", "neartop", 100);
		return getCaptureBounds(true).y - getScreenConfig().getBounds().y < margin;
	}

	// visibility

	public boolean isFrameVisible() {
		return frameVisible;
	}

	/** False while the whole screen is recorded without a frame. */
	public boolean isFullscreen() {
		return frameVisible;
	}

	/** True while a frame bounds a region of the screen. */
	public boolean isRegionMode() {
		return frameVisible;
	}

	public void setFrameVisible(boolean visible) {
		frameVisible = visible;
		setFramesVisible(visible);
	}

	public void setFullscreenMode(boolean framed) {
		setFrameVisible(framed);
	}

	public boolean isCaptureVisible() {
		return frameVisible && topFrame.isWindowVisible();
	}

	public boolean isShowing() {
		return topFrame.getWindow().isShowing();
	}

	/** Whether the frame's windows stay above other windows. */
	public boolean isOnTop() {
		return topFrame.getWindow().isAlwaysOnTop();
	}

	public void setOnTop(boolean onTop) {
		for (DraggableFrame frame : frames) {
			frame.getWindow().setAlwaysOnTop(onTop);
		}
	}

	/** Shows or hides the edges and handles; the move box and label follow the state. */
	void setFramesVisible(boolean visible) {
		boolean show = visible && frameVisible;
		topFrame.setVisible2(show);
		bottomFrame.setVisible2(show);
		leftFrame.setVisible2(show);
		rightFrame.setVisible2(show);
		for (DraggableFrame handle : draggableFrames) {
			handle.setVisible2(show && !active);
		}
		if (!show) {
			dragBox.setVisible2(false);
			setupFrame.setVisible2(false);
			mainWindow.setVisible2(false);
		}
	}

	public boolean isResizable() {
		return !draggableFrames.isEmpty();
	}

	/** A locked frame can't be dragged. */
	public void setInteractive(boolean interactive) {
		for (DraggableFrame frame : frames) {
			if (!exemptFrames.contains(frame)) {
				frame.setLocked(!interactive);
			}
		}
	}

	public void setFrameEnabled(boolean enabled) {
		setInteractive(enabled);
	}

	public void setEnabled(boolean enabled) {
		setInteractive(enabled);
	}

	public void setPaused(boolean paused) {
		suspended = paused;
	}

	public void setCentered(boolean centered) {
		frozen = centered;
		if (centered) {
			selectionFrame.setVisible2(false);
		}
	}

	/** Set when recording starts; while set, the handles stay hidden. */
	void setCaptureMode(boolean capture) {
		active = capture;
		if (capture) {
			for (DraggableFrame handle : draggableFrames) {
				handle.setVisible2(false);
			}
		}
	}

	/** Leaves capture mode once the frame was dragged while recording. */
	void stop() {
		setCaptureMode(false);
	}

	/** Hides the selection label and the pending frame. */
	void reset() {
		selectionFrame.setVisible2(false);
		if (pendingFrame != null) {
			pendingFrame.setVisible2(false);
			pendingFrame = null;
		}
	}

	public void clearSelection() {
		reset();
	}

	void prepareDrag() {
		updateFrames();
	}

	void prepareFocus() {
		Rectangle outer = getSelectionBounds(true);
		selectionFrame.setLocation3(outer.getLocation());
		selectionFrame.setSize3(outer.getSize());
	}

	/** Keeps the frames above a preview that was just shown. */
	public void previewShown() {
		if (isCaptureVisible()) {
			for (DraggableFrame frame : frames) {
				if (frame.isWindowVisible() && !exemptFrames.contains(frame)) {
					frame.getWindow().toFront();
				}
			}
		}
	}

	public void refreshCapture() {
		updateFrames();
		for (DraggableFrame frame : frames) {
			frame.repaintWindow();
		}
	}

	// overlay

	public boolean isOverlayShown() {
		return opacityFrame != null;
	}

	/** Fades a skin overlay over the area in or out. */
	public void setOverlayShown(boolean shown) {
		if (shown == isOverlayShown()) {
			return;
		}
		if (shown) {
			TiledBackground layer = findLayer("captureframe.overlay", "", false, false);
			Rectangle area = getCaptureBounds();
			overlayWindow = baseFrame;
			opacityFrame = new DraggableFrame(baseFrame, area.getSize(), area.getLocation(),
					layer != null ? layer : layer("captureframe.overlay", "", new Color(0, 0, 0, 96)));
			opacityFrame.setLocked(true);
			opacityFrame.getWindow().setOpacity(0f);
			opacityFrame.setVisible2(true);
			AnimationUtils.animate(FADE_MS, 20, 0, 100, new OpacityListener(this));
		} else {
			DraggableFrame frame = opacityFrame;
			opacityFrame = null;
			AnimationUtils.animate(FADE_MS, 20, 100, 0, new FrameOpacityListener(this, frame));
		}
	}

	// linked frames

	public void addAttachedFrame(DraggableFrame frame) {
		if (!frames.contains(frame)) {
			frames.add(frame);
		}
		exemptFrames.add(frame);
		frame.setFrames(frames);
	}

	public void removeAttachedFrame(DraggableFrame frame) {
		frames.remove(frame);
		exemptFrames.remove(frame);
		frame.setFrames(null);
	}

	public void attachWindow(DraggableFrame frame) {
		addAttachedFrame(frame);
	}

	public void detachWindow(DraggableFrame frame) {
		removeAttachedFrame(frame);
	}

	public void addFrame(DraggableFrame frame) {
		addAttachedFrame(frame);
	}

	public void removeFrame(DraggableFrame frame) {
		removeAttachedFrame(frame);
	}

	// listeners

	/** Told of every drag of the frame's own parts. */
	public void addListener(DraggableFrameListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DraggableFrameListener listener) {
		listeners.remove(listener);
	}

	public void addDragListener(DraggableFrameListener listener) {
		addListener(listener);
	}

	public void removeDragListener(DraggableFrameListener listener) {
		removeListener(listener);
	}

	public void addFrameListener(DraggableFrameListener listener) {
		addListener(listener);
	}

	public void removeFrameListener(DraggableFrameListener listener) {
		removeListener(listener);
	}

	/** Run after the area was moved or resized. */
	/** A plain task among the listeners runs after each move, as a move listener. */
	public void addListener(Runnable listener) {
		addMoveListener(listener);
	}

	public void removeListener(Runnable listener) {
		removeMoveListener(listener);
	}

	public void update() {
		refreshCapture();
	}

	public void addMoveListener(Runnable listener) {
		moveListeners.add(listener);
	}

	public void removeMoveListener(Runnable listener) {
		moveListeners.remove(listener);
	}

	public void addFrameListener(Runnable listener) {
		addMoveListener(listener);
	}

	public void removeFrameListener(Runnable listener) {
		removeMoveListener(listener);
	}

	void runCallback() {
		for (Runnable listener : new ArrayList<>(moveListeners)) {
			listener.run();
		}
	}

	/** Closes every window of the frame. */
	public void release() {
		for (DraggableFrame frame : new ArrayList<>(frames)) {
			if (!exemptFrames.contains(frame)) {
				frame.dispose2();
			}
		}
		mainWindow.dispose2();
		if (opacityFrame != null) {
			opacityFrame.dispose2();
			opacityFrame = null;
		}
		listeners.clear();
		moveListeners.clear();
	}
}
