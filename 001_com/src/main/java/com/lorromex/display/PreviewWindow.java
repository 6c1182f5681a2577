/*
 * Shows camera frames in a floating window placed over or beside a capture frame. Frames arrive
 * through pushFrame and may resize the window, either with a delayed reveal or at once, and may
 * center it in the capture bounds. While capturing, painting builds a translucent overlay clipped
 * to the capture bounds, which PreviewFrameSource hands out. The drag handler, reposition task,
 * hit tester and frame source read and write the package-private fields directly. close detaches
 * the listeners and the frame source again.
 */
package com.lorromex.display;

import com.lorromex.CaptureSession;
import com.lorromex.ClickRegionFilter;
import com.lorromex.FrameProvider;
import com.lorromex.MediaSourceRegistry;
import com.lorromex.MouseInputTracker;
import com.lorromex.common.CaptureState;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ScreenUtils;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class PreviewWindow extends BorderedImageFrame implements ToolWindow {
	
	public PreviewWindow(Frame parent, ScreencastFrameDisplay display, CaptureFrame target,  
			boolean skip, Dimension size, Point location, JPanel content) {
		super(parent, location, size, true);
		getContentPanel().setName(PreviewWindow.previewName);
		getContentPanel().setFocusable(true);
		frameDisplay = display;
		// Color(r, g, b) drops the shadow colour's alpha, so the border is opaque.
		Color border = TickPainter.shadowColor;
		setBorderColor(new Color(border.getRed(), border.getGreen(), border.getBlue()));
		// Paint messages from the system are ignored, so the window is redrawn only when code asks
		// for it.
		getWindow().setIgnoreRepaint(true);
		disabled = skip;
		// Installs the hit tester so clicks over the preview can be filtered; close clears it
		// again.
		MouseInputTracker.setRegionFilter(hitTester);
		if (target != null) {
			this.target = target;
			this.target.addDragListener(dragListener);
			this.target.addMoveListener(repositionTask);
		}
		if (content != null) {
			JWindow window = (JWindow) getWindow();
			window.getContentPane().setLayout(new BorderLayout(0, 0));
			window.getContentPane().add(content, BorderLayout.CENTER);
		}
		// The source field is static and shared by all windows, so one left by an earlier window
		// is unregistered before this window's own is added.
		if (frameListener != null) {
			MediaSourceRegistry.removeSource(frameListener);
		}
		// A gray placeholder the size of the window is shown until a frame arrives.
		renderedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = renderedImage.createGraphics();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, renderedImage.getWidth(), renderedImage.getHeight());
		g.dispose();
		// ownFrameSource remembers which source this window registered, so close removes only its
		// own.
		frameListener = ownFrameSource = new PreviewFrameSource(this);
		MediaSourceRegistry.addSource(frameListener);
	}
	
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
	
	/**
	 * Returns the suspended flag; while it is set, neither the overlay nor the border is painted.
	 */
	public boolean renderCache() {
		return suspended;
	}

	public void setPassThrough(boolean newPass) {
		passThrough = newPass;
	}
	
	public void setFollowFrame(boolean following) {
		followFrame = following;
	}
	
	public void setPinned(boolean pin) {
		pinned = pin;
	}
	
	public void setInputHandler(ResultCallback handler) {
		inputHandler = handler;
	}

	/** The handler that hears the final bounds when a resize animation ends. */
	public void setCallback(ResultCallback callback) {
		setInputHandler(callback);
	}

	public boolean isAnimating() {
		return animationTimer != null;
	}

	/** A frozen (chroma-keyed) preview is drawn without border or overlay. */
	public void setFrozen(boolean frozen) {
		setSuspended(frozen);
	}

	/** The image shown until the camera delivers frames. */
	public void setBackdrop(BufferedImage backdrop) {
		renderedImage = backdrop;
		repaintWindow();
	}

	/** Width of the camera image, or of the window before the first image. */
	public int getImageWidth() {
		return overlayImage2 != null ? overlayImage2.getWidth() : getWidth2();
	}

	public int getImageHeight() {
		return overlayImage2 != null ? overlayImage2.getHeight() : getHeight2();
	}

	public Point getLocation() {
		return getLocation3();
	}

	public Dimension getWindowSize() {
		return getSize2();
	}

	/** The window's bounds at its display position (the saved one while centered). */
	public Rectangle getRegion() {
		return new Rectangle(getDisplayPosition(), getSize2());
	}

	/** The window's bounds where it stands now. */
	public Rectangle getCurrentRegion() {
		return new Rectangle(getLocation3(), getSize2());
	}

	/** The corner of frameBounds the window sits nearest to. */
	public Pair getLocationPair(Rectangle frameBounds) {
		return nearestCorner(frameBounds);
	}

	/**
	 * Inverse of getLocationPair: puts the window at the recorded gap from the named corner of
	 * frameBounds.
	 */
	public void setLocationPair(Rectangle frameBounds, Pair corner) {
		placeAtCorner(frameBounds, corner);
	}

	/**
	 * True only while visible with an overlay built or while centered; the drag handler uses it to
	 * decide whether to record the capture bounds.
	 */
	public boolean hasImage() {
		if (!isWindowVisible())
			return false;
		return (overlayImage2 != null || centering);
	}
	
	@Override
	public void setVisible2(boolean doShow) {
		// Visibility is read before the change so target.previewShown fires only on a
		// hidden-to-shown change.
		boolean wasVisible = super.isWindowVisible();
		// Showing sets redrawNeeded, so the next paint rebuilds the image instead of returning
		// early while capturing.
		if (doShow)
			redrawNeeded = true;
		super.setVisible2(doShow);
		if (!wasVisible && doShow && target != null)
			target.previewShown();
	}
	
	/**
	 * corner is an offset subtracted from the position: a window at (200, 100) moved with (-30,
	 * 10) targets (230, 90). A held-back move is used as the base so moves made during capture add
	 * up.
	 */
	@Override
	public void moveTo(Point corner) {
		Point curPos = pendingDrag != null? pendingDrag : getLocation3();
		computeMove(curPos.x - corner.x, curPos.y - corner.y);
	}
	
	/**
	 * While capturing and not centered, the move is only stored in pendingDrag, to be applied
	 * later by drawCachedImage on Windows or getFrame on Mac. Otherwise it is applied at once and
	 * any stored move is dropped.
	 */
	private void computeMove(int x, int y) {	
		if (target != null && !disabled && isCapturing() && !centering) {
			pendingDrag = new Point(x, y);
			return;
		}
		else {
			pendingDrag = null;
		}
		setLocation2(x, y);
		if (!disabled)
			repaintWindow();
	}
	
	/**
	 * Does nothing when the mask is unchanged; otherwise hides and reshows the window, which sets
	 * redrawNeeded through setVisible2 so the new mode is painted.
	 */
	public void setCornerMask(boolean hide) {
		if (cornerMask == hide)
			return;
		cornerMask = hide;
		setVisible2(false);
		setVisible2(true);
	}
	
	/**
	 * The painter is queued only on the change from shown to hidden; while the flag stays set,
	 * renderFrame drops every frame, so the veil stays on screen.
	 */
	public void setHiddenOverlay(boolean doHide) {
		if (doHide && !hiddenOverlay) {
			EventQueue.invokeLater(new HiddenOverlayPainter(this));
		}
		hiddenOverlay = doHide;
	}

	public void snapToScreen(Point pos) {
		setLocation3(pos);
	}
	
	/**
	 * The part of the window inside the capture bounds, relative to the capture origin; null
	 * without a target.
	 */
	public Rectangle visibleBounds() {
		return clipToFrame(getLocation3());
	}
	
	/**
	 * Window origin relative to the capture bounds, or CaptureState.noPoint when there is no
	 * target or no overlap. Example: window at (500, 300) and capture at (100, 50) give (400,
	 * 250).
	 */
	public Point getRelativeOrigin() {
		if (target == null || visibleBounds().isEmpty())
			return CaptureState.noPoint;
		Rectangle targetBounds = target.getCaptureBounds();
		Point origin = getLocation3();
		origin.x -= targetBounds.x;
		origin.y -= targetBounds.y;
		return origin;
	}
	
	/**
	 * Intersects the window, placed at origin, with the capture bounds and shifts a non-empty
	 * result to capture-relative coordinates; an empty one is returned unshifted. Example: capture
	 * (100, 100, 800, 600) and a 200x150 window at (850, 100) overlap 50x150 at (750, 0).
	 */
	private Rectangle clipToFrame(Point origin) {
		if (target == null)
			return null;
		Rectangle targetBounds = target.getCaptureBounds();
		Rectangle myBounds = new Rectangle(origin, getSize2());
		Rectangle visible = targetBounds.intersection(myBounds);
		if (!visible.isEmpty())
			visible.translate(-targetBounds.x, -targetBounds.y);
		return visible;
	}

	/**
	 * A centered window stands away from its own spot, so the position saved before centering is
	 * returned.
	 */
	public Point getDisplayPosition() {
		if (centering) {
			return savedPosition;
		}
		else {
			return getLocation3();
		}
	}
	
	/**
	 * Marks the window closed so queued frames are dropped, clears the region filter and detaches
	 * both listeners. The shared source is removed only while it is still this window's own, so a
	 * newer window's source stays registered.
	 */
	public void close() {
		closed = true;
		MouseInputTracker.setRegionFilter((ClickRegionFilter) null);
		if (target != null) {
			target.removeDragListener(dragListener);
			target.removeMoveListener(repositionTask);
		}
		if (frameListener != null && frameListener == ownFrameSource) {
			MediaSourceRegistry.removeSource(frameListener);
			frameListener = null;
		}
	}

	public void pushFrame(BufferedImage image, State state) {
		pushFrame(image, state, false);
	}

	/**
	 * On the event thread the frame is rendered at once. From any other thread at most one frame
	 * waits in the queue: new frames are dropped until PendingFrameTask raises processedFrames to
	 * meet pendingFrames.
	 */
	public void pushFrame(BufferedImage image, State state, boolean reCenter) {
		if (EventQueue.isDispatchThread()) {
			if (closed)
				return;
			try {
				renderFrame(image, state, reCenter);
			}
			catch(Exception e) {
				// a frame that fails to render is dropped
			}
		}
		else {
			if (pendingFrames > processedFrames)
				return;
			pendingFrames++;
			EventQueue.invokeLater(new PendingFrameTask(this, image, state, reCenter));
		}
	}
	
	/**
	 * Sizes and places the window to match the frame, then passes the image to updateImage.
	 * Outside capture, while disabled, without a target or while animating, the image is forced
	 * into the cache, a redraw is requested and the corner mask is lifted.
	 */
	final void renderFrame(BufferedImage image, State state, boolean reCenter) {
		if (hiddenOverlay)
			return;
		boolean forceCache = !isCaptureState(state) || disabled || target == null || animationTimer != null;
		if (forceCache) {
			redrawNeeded = true;
			setCornerMask(false);
		}
		if (!disabled) {
			// Outside playback and animation a size change goes through animateTo; during playback
			// or an animation the window is resized at once and shown again later.
			if (animationTimer == null && state != State.play) {
				if (image.getWidth() != getWidth2() || image.getHeight() != getHeight2()) {
					boolean center = true;
					Point position = savedPosition;
					// reCenter moves the window to the middle of the capture bounds and saves the
					// old position when centering starts; a window that is hidden then is pinned.
					// Example: capture (0, 0, 1920, 1080) and a 640x480 image give (640, 300).
					if (reCenter) {
						if (!centering) {
							centering = true;
							savedPosition = getLocation3();
							if (!isWindowVisible()) {
								pinned = true;
							}
						}
						else {
							// Already centered: the reveal's center flag follows whether the
							// window is visible now.
							center = isWindowVisible();
						}
						Rectangle targetBounds = target.getCaptureBounds();
						position = new Point(targetBounds.x + targetBounds.width / 2 - image.getWidth() / 2, 
								targetBounds.y + targetBounds.height / 2 - image.getHeight() / 2);
					}
					else {
						// Leaving centering: a pinned, visible window is unpinned and revealed
						// with center false; position stays the saved one, so the window goes back
						// to it.
						if (isWindowVisible() && pinned) {
							pinned = false;
							center = false;
						}
						centering = false;
					}
					animateTo(new Dimension(image.getWidth(), image.getHeight()), position, reCenter, center);
				}
			}
			else {
				if (image.getWidth() != getWidth2() || image.getHeight() != getHeight2()) {
					Point position = savedPosition;
					if (reCenter) {
						Rectangle targetBounds = target.getCaptureBounds();
						position = new Point(targetBounds.x + targetBounds.width / 2 - image.getWidth() / 2, 
								targetBounds.y + targetBounds.height / 2 - image.getHeight() / 2);
					}
					// Hidden while it is moved and resized; ShowPreviewTask shows it again on a
					// later turn of the event queue.
					setVisible2(false);
					setLocation3(position);
					setSize3(new Dimension(image.getWidth(), image.getHeight()));
					EventQueue.invokeLater(new ShowPreviewTask(this));
				}
			}
		}
		super.updateImage(image, forceCache);
	}
	
	/**
	 * Blanks captured frames, tells the target whether the preview is centered, hides the window,
	 * moves and resizes it, then starts a FrameRevealTask 100 ms later. Its timer is kept in
	 * animationTimer, which marks the window as animating. A null location, as when no position
	 * was ever saved, is logged and skipped.
	 */
	private void animateTo(final Dimension dim, final Point location, final boolean hold, final boolean center) {
		if (location == null) {
			Logger3.warn("Got bad animateTo call so ignoring!");
			return;
		}
		CaptureSession.setBlankFrames(true);
		try {
			target.setCentered(centering);
			setVisible2(false);
			setLocation3(location);
			setSize3(dim);
			animationTimer = DelayedRunner.runAfterDelay(100, new FrameRevealTask(this, center, hold, location, dim));
		}
		catch(Throwable t) {
			// On any failure, blank frames are set to the hold value.
			Logger3.error("Failed while running animateTo so resetting hold image to: " + hold, t);
			CaptureSession.setBlankFrames(hold);
		}
	}
	
	final boolean isCapturing() {
		return isCaptureState((State) frameDisplay.getState());
	}
	
	/**
	 * Capture counts only when the display's exceptional state is not annotating and the proposed
	 * state is capture.
	 */
	private boolean isCaptureState(State proposedState) {
		if (frameDisplay.getExceptional() == Exceptional.annotating)
			return false;
		return (proposedState == State.capture);
	}

	/**
	 * The overlay is painted only when not suspended and not capturing.
	 */
	@Override
	protected boolean isOverlayPainted() {
		if (suspended)
			return false;
		return !isCapturing();
	}

	/**
	 * True only while capturing with a target, not disabled, not animating, not corner-masked and
	 * with no redraw pending.
	 */
	@Override
	protected boolean isCustomPaint() {
		return (animationTimer != null || disabled || cornerMask
				|| target == null || redrawNeeded || !isCapturing() ? false : true);
	}
	
	/**
	 * Blank paints solid gray, and disabled or centered paints the image plainly. Otherwise, on
	 * Windows a held-back move is applied first, then the window is painted either as faint corner
	 * marks or through the overlay path.
	 */
	@Override
	protected void drawCachedImage(BufferedImage image, Graphics2D g2) {
		if (blank) {
			g2.setColor(Color.gray);
			g2.fillRect(0, 0, image.getWidth(), image.getHeight());
			return;
		}
		if (disabled || centering) {
			g2.drawImage(image, 0, 0, null);
			return;
		}
		if (PlatformUtils.isWindows() && pendingDrag != null) {
			setLocation3(pendingDrag);
			pendingDrag = null;
		}
		Composite oldComp = g2.getComposite();
		if (cornerMask) {
			// With the mask on, short white strokes at 1% opacity are drawn at the four corners
			// and the image is not painted.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					0.01f));
			g2.setColor(Color.WHITE);
			// top left
			g2.drawLine(0, 0, 1, 1);
			// top right
			g2.drawLine(this.getWidth2() - 1, 0, this.getWidth2(), 1);
			// bottom right
			g2.drawLine(this.getWidth2() - 1, this.getHeight2() - 1, this.getWidth2(),
					this.getHeight2());
			// bottom left
			g2.drawLine(0, this.getHeight2() - 1, 1, this.getHeight2());
			// restore
			g2.setComposite(oldComp);
		}
		if (!cornerMask) {
			BufferedImage shownImage;
			// While capturing with a target, a paint with no redraw pending leaves the window as
			// it is; a pending redraw is used up by the paint that follows.
			if (target != null && !redrawNeeded && isCapturing()) {
				return;
			}
			redrawNeeded = false;
			// Pass-through shows the raw image and drops the overlay, so the frame source has
			// nothing to give.
			if (passThrough) {
				shownImage = image;
				captureOrigin = null;
				overlayImage2 = null;
			}
			else {
				// The window's screen bounds are clipped to the capture area to find how much of
				// it becomes overlay.
				Rectangle visibleArea = clipToFrame(getWindow().getLocationOnScreen());
				// Fully inside: the whole image, 60% opaque and with a tick, is both the shown
				// image and the overlay.
				if (visibleArea != null && visibleArea.getSize().equals(getSize2())){
					shownImage = new BufferedImage(this.getWidth2(), this.getHeight2(), BufferedImage.TYPE_INT_ARGB);
					Graphics2D capture = shownImage.createGraphics();
					capture.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
							0.6f));
					capture.drawImage(image, 0, 0, null);
					TickPainter.drawTick(capture, frameCount);
					capture.dispose();
					captureOrigin = visibleArea.getLocation();
					overlayImage2 = shownImage;
				}
				else if (visibleArea != null && !visibleArea.isEmpty()) {
					// Partly inside: only the overlap is made translucent for the overlay, and the
					// shown image is the full frame with that area cleared and the overlay drawn
					// back in. delta is the overlap's offset inside the window: with capture x
					// 100, window x 850 and overlap x 750, delta.x is 0.
					Point preview = target.getCaptureBounds().getLocation();
					Point local = getWindow().getLocationOnScreen();
					Point delta = new Point(preview.x - local.x + visibleArea.x, preview.y - local.y + visibleArea.y);
					captureOrigin = visibleArea.getLocation();
					// update overlayImage
					overlayImage2 = new BufferedImage(visibleArea.width, visibleArea.height, BufferedImage.TYPE_INT_ARGB);
					Graphics2D capture = overlayImage2.createGraphics();
					capture.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
							0.6f));
					capture.drawImage(image, -delta.x, -delta.y, null);
					TickPainter.drawTick(capture, frameCount);
					capture.dispose();
					// put it back in full size for display
					shownImage = new BufferedImage(this.getWidth2(), this.getHeight2(), BufferedImage.TYPE_INT_ARGB);
					capture = shownImage.createGraphics();
					capture.drawImage(image, 0, 0, null);
					capture.setComposite(AlphaComposite.Clear);
					capture.fillRect(delta.x, delta.y, visibleArea.width, visibleArea.height);
					capture.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
					capture.drawImage(overlayImage2, delta.x, delta.y, null);
					capture.dispose();
				}
				else {
					// No overlap: the raw image is shown and no overlay is kept.
					shownImage = image;
					captureOrigin = null;
					overlayImage2 = null;
				}
			}
			// With skipFrames set during capture, only the tick is drawn and counted, and the
			// window image is left unchanged.
			if (skipFrames && isCapturing()) {
				TickPainter.drawTick(g2, frameCount);
				frameCount++;
				// sync pushes the drawing to the screen at once.
				if (PlatformUtils.isMac())
					Toolkit.getDefaultToolkit().sync();
				return;
			}
			// frameCount advances only for frames painted while capturing and sets the tick that
			// is drawn.
			if (isCapturing())
				frameCount++;
			g2.drawImage(shownImage, 0, 0, null);
			// The border shows only outside capture, when the base class allows it and when not
			// suspended.
			if (endResize() && !suspended) {
				g2.setColor(borderColor);
				g2.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
			}
			if (PlatformUtils.isMac())
				Toolkit.getDefaultToolkit().sync();
		}
		// A 3-pixel focus ring is drawn when the content panel owns focus, outside capture only.
		if (getContentPanel().isFocusOwner() && beginResize()) {
			g2.setColor(HtmlPaneButtons.focusColor);
			g2.setStroke(new BasicStroke(3));
			g2.drawRect(0, 0, this.getContentPanel().getWidth() - 1, this.getContentPanel().getHeight() - 1);
		}
	}
	
	@Override
	protected boolean allowsFocusChange(FocusEvent fe) {
		return !isCapturing();
	}
	
	@Override
	protected boolean endResize() {
		return !isCapturing() && super.endResize();
	}
	
	@Override
	protected boolean beginResize() {
		return !isCapturing() && super.beginResize();
	}

	// modifies the amount to move corner by (dX, dY) to keep it visible on screen
	@Override
	protected void snapToEdges(Point signedDelta, Dimension size) {
		super.snapToEdges(signedDelta, size);
		if (target == null)
			return;
		Point corner = getLocation3();
		// With followFrame the limit is the capture bounds; otherwise, on Mac, it is the target's
		// screen. signedDelta is subtracted from the position, so each overflow is taken out of it
		// to keep the window inside. Example: capture x 100, window x 120 and delta x 40 would
		// land at 80; the overflow of 20 makes delta x 20, stopping the window at 100.
		if (followFrame || PlatformUtils.isMac()) {
			Rectangle targetBounds = followFrame ? target.getCaptureBounds() : ScreenUtils.fitToScreen(target.getScreenConfig().getBounds());
			Point moved = new Point(corner);
			moved.translate(-signedDelta.x, -signedDelta.y);
			int top = moved.y;
			int left = moved.x;
			int right = moved.x + size.width;
			int bottom = moved.y + size.height;
			if (top < targetBounds.y) {
				int overflow = targetBounds.y - top;
				signedDelta.y -= overflow;
			}
			if (left < targetBounds.x) {
				int overflow = targetBounds.x - left;
				signedDelta.x -= overflow;
			}
			if (right > targetBounds.x + targetBounds.width) {
				int overflow = right - (targetBounds.x + targetBounds.width);
				signedDelta.x += overflow;
			}
			if (bottom > targetBounds.y + targetBounds.height) {
				int overflow = bottom - (targetBounds.y + targetBounds.height);
				signedDelta.y += overflow;
			}
		}
		if (!PlatformUtils.isMac())
			return;
			
		// on Mac keep the top edge at least one line height below the screen top
		Rectangle targetScreen = ScreenUtils.fitToScreen(target.getScreenConfig().getBounds());
		if (targetScreen == null)
			return;
		// delta.y is capped so the new top, corner.y minus delta.y, is no higher than the screen
		// top plus one line height.
		if (corner.y - signedDelta.y < targetScreen.y + PlatformUtils.getDefaultLineHeight()) {
			signedDelta.y = corner.y - (targetScreen.y + PlatformUtils.getDefaultLineHeight());
		}
	}
	
	/**
	 * Keeps the window at the same gap from its nearest corner when the frame changes from
	 * oldFrameBounds to newFrameBounds; a centered window is centered in the new bounds instead. A
	 * window not wholly inside the old bounds gets the correction from snapToEdges.
	 */
	public void snapToCorner(Rectangle oldFrameBounds, Rectangle newFrameBounds) {
		if (centering) {
			computeMove(newFrameBounds.x + newFrameBounds.width / 2 - getWidth2() / 2, 
					newFrameBounds.y + newFrameBounds.height / 2 - getHeight2() / 2);
			return;
		}
		Point delta = new Point();
		Pair previewCorner = nearestCorner(oldFrameBounds);
		if (previewCorner == null) {
			snapToEdges(delta, getSize2());
			delta.x = -delta.x;
			delta.y = -delta.y;
		}
		else if (((String)previewCorner.getFirst()).equals("NW")) {
			// NW follows the top-left corner: a frame moving from (100, 100) to (130, 90) gives
			// delta (30, -10), and moveTo(-delta) shifts the window by the same amount.
			delta.x = newFrameBounds.x - oldFrameBounds.x;
			delta.y = newFrameBounds.y - oldFrameBounds.y;
		}
		else if (((String)previewCorner.getFirst()).equals("NE")) {
			// NE follows the right edge and top, SW the left edge and bottom, and SE the right
			// edge and bottom, so a resize keeps the gap to that corner.
			delta.x = newFrameBounds.x + newFrameBounds.width - (oldFrameBounds.x + oldFrameBounds.width);
			delta.y = newFrameBounds.y - oldFrameBounds.y;
		}
		else if (((String)previewCorner.getFirst()).equals("SW")) {
			delta.x = newFrameBounds.x - oldFrameBounds.x;
			delta.y = newFrameBounds.y + newFrameBounds.height - (oldFrameBounds.y + oldFrameBounds.height);
		}
		else if (((String)previewCorner.getFirst()).equals("SE")) {
			delta.x = newFrameBounds.x + newFrameBounds.width - (oldFrameBounds.x + oldFrameBounds.width);
			delta.y = newFrameBounds.y + newFrameBounds.height - (oldFrameBounds.y + oldFrameBounds.height);
		}
		moveTo(new Point(-delta.x, -delta.y));
	}
	
	/**
	 * corner.getSecond() is the gap to the named corner as nearestCorner records it. An unknown name
	 * leaves the preview at the frame origin.
	 */
	public void placeAtCorner(Rectangle frameBounds, Pair corner) {
		Point origin = frameBounds.getLocation();
		Point delta = (Point)corner.getSecond();
		Dimension mySize = getSize2();
		if (((String)corner.getFirst()).equals("NW")) {
			origin.x += delta.x;
			origin.y += delta.y;
		}
		else if (((String)corner.getFirst()).equals("NE")) {
			// Example: frame width 800, gap 20 and window width 200 give origin.x equal to frame x
			// plus 580.
			origin.x += frameBounds.width - delta.x - mySize.width;
			origin.y += delta.y;
		}
		else if (((String)corner.getFirst()).equals("SW")) {
			origin.x += delta.x;
			origin.y += frameBounds.height - delta.y - mySize.height;
		}
		else if (((String)corner.getFirst()).equals("SE")) {
			origin.x += frameBounds.width - delta.x - mySize.width;
			origin.y += frameBounds.height - delta.y - mySize.height;
		}
		setLocation3(origin);
	}
	
	/**
	 * Returns null unless the window lies wholly inside frameBounds. Otherwise it measures each
	 * window corner to the matching frame corner and returns the closest as a name and a gap, the
	 * gap being the non-negative distances to the two frame edges that meet there. Equal distances
	 * share a TreeMap key, so the later put wins, in the order NW, NE, SW, SE.
	 */
	public Pair nearestCorner(Rectangle frameBounds) {
		Point origin = getLocation3();
		Dimension mySize = getSize2();
		Rectangle previewBounds = new Rectangle(origin, mySize);
		if (!frameBounds.contains(previewBounds))
			return null;
		SortedMap<Double, Pair> distances = new TreeMap<Double, Pair>();
		distances.put(new Point(frameBounds.x, frameBounds.y).distance(previewBounds.x, previewBounds.y),
				new Pair("NW", new Point(previewBounds.x - frameBounds.x, previewBounds.y - frameBounds.y)));
		distances.put(new Point(frameBounds.x + frameBounds.width, frameBounds.y).distance(previewBounds.x + previewBounds.width, previewBounds.y),
				new Pair("NE", new Point(frameBounds.x + frameBounds.width - previewBounds.x - previewBounds.width, 
						previewBounds.y - frameBounds.y)));
		distances.put(new Point(frameBounds.x, frameBounds.y + frameBounds.height).distance(previewBounds.x, previewBounds.y + previewBounds.height),
				new Pair("SW", new Point(previewBounds.x - frameBounds.x,
						frameBounds.y + frameBounds.height - previewBounds.y - previewBounds.height)));
		distances.put(new Point(frameBounds.x + frameBounds.width, frameBounds.y + frameBounds.height).distance(previewBounds.x + previewBounds.width, previewBounds.y + previewBounds.height),
				new Pair("SE", new Point(frameBounds.x + frameBounds.width - previewBounds.x - previewBounds.width, 
								frameBounds.y + frameBounds.height - previewBounds.y - previewBounds.height)));
		return distances.get(distances.firstKey());
	}

	// static members
	private static FrameProvider frameListener;

	// constants
	public final static String previewName = PreviewWindow.class.getName() + "#namePreview";

	// private preview fields
	Point pendingDrag = null;

	/**
	 * The capture frame the preview follows; null means no following, clipping or overlay.
	 */
	CaptureFrame target;
	protected boolean blank = false;
	boolean disabled;
	/**
	 * Top-left of the overlay relative to the capture bounds; null when no overlay is kept.
	 */
	Point captureOrigin;
	private boolean passThrough;
	/**
	 * Set on showing, on forced caching and on every frame fetch; cleared when drawCachedImage
	 * rebuilds the image.
	 */
	boolean redrawNeeded = true;
	/**
	 * The translucent part of the window inside the capture bounds, given out by
	 * PreviewFrameSource.
	 */
	BufferedImage overlayImage2;
	/**
	 * The position before centering began, returned to when centering ends.
	 */
	private Point savedPosition;
	boolean centering;
	private int frameCount;
	/**
	 * Non-null while a resize reveal is pending, which blocks the frame source and forced-cache
	 * paths.
	 */
	Timer animationTimer;
	boolean followFrame;
	/**
	 * True while the window is painted only as faint corner marks and gives no frame.
	 */
	boolean cornerMask;
	private boolean hiddenOverlay;
	/**
	 * Set when centering starts on a hidden window; cleared when centering ends on a visible one.
	 */
	private boolean pinned;
	/**
	 * Set by the drag handler when a reshow has to wait for capture; release shows the window and
	 * clears it.
	 */
	boolean refreshPending;
	
	private ScreencastFrameDisplay frameDisplay;
	private FrameProvider ownFrameSource;
	/**
	 * Frames queued from other threads, compared with processedFrames to allow one in flight.
	 */
	private volatile int pendingFrames;
	/**
	 * Raised by PendingFrameTask after each queued frame, whatever its outcome.
	 */
	volatile int processedFrames;

	private DraggableFrameListener dragListener = new PreviewDragHandler(this);
	
	private Runnable repositionTask = new RepositionTask(this);
	
	private ClickRegionFilter hitTester = new PreviewHitTester(this);
	
	private boolean suspended;
	boolean skipFrames;
	boolean closed;	
	ResultCallback inputHandler;
	/** Set while the webcam options dialog is open. */
	boolean busy;

}
