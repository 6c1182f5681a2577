/*
 * Turns mouse buttons, key presses and pointer positions into CapturedMouse events, sampled once
 * per frame time. Button events and key presses arrive into concurrent queues; onLongValue, called
 * with each frame time, samples the pointer, takes at most one new click, drains all keys, maps
 * the point into the capture region and sends the result to the event sink. When the pointer
 * leaves the region a single off-screen event is sent until it returns. The suppressed flag,
 * reference size and region filter are static and shared by all instances. onBooleanValue ends
 * tracking and removes the listeners.
 */
package com.lorromex;

import com.lorromex.common.ValueSink;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MouseInputTracker implements MouseListener, ValueSink, PlaybackPosition {
	private static boolean suppressed = false;
	private RegionSource bounds;
	private static boolean ignoring = false;
	private MouseEventListener eventSink;
	/**
	 * Holds ClickEvent objects from onButtonDown/onButtonUp until the next sampled frame.
	 */
	private Queue pendingClicks = new ConcurrentLinkedQueue();
	private ClickEvent lastClick;
	/**
	 * Package-visible so KeyPressForwarder can enqueue key presses.
	 */
	Queue pendingKeys = new ConcurrentLinkedQueue();
	private MouseCursor currentCursor;
	private MouseCursor lastCursor;
	/**
	 * Frame time of the last sample; -1 before the first one.
	 */
	private long lastFrameTime = -1;
	/**
	 * True once an off-screen event was sent, so it is not repeated while the pointer stays
	 * outside.
	 */
	private boolean offScreenSent;
	private CursorPositionSource pointerSource;
	private Point lastPoint;
	/**
	 * Button currently held down, from the last press seen until its release.
	 */
	private CapturedMouse.ButtonAction pendingAction = CapturedMouse.ButtonAction.noAction;

	private static Dimension referenceSize = null;

	private Native.KeyListener keyListener;

	/**
	 * Used only by getPosition to step one frame ahead.
	 */
	private int frameRate = 30;

	public MouseInputTracker(RegionSource bounds, MouseEventListener eventSink) {
		// Only this constructor registers with MouseHelper; with the three-argument one, button
		// events come only from whoever calls the listener methods.
		this(bounds, eventSink, new DefaultPointerSource());
		MouseHelper.addListener(this);
	}

	public MouseInputTracker(RegionSource bounds, MouseEventListener eventSink, CursorPositionSource pointerSource) {
		this.bounds = bounds;
		this.eventSink = eventSink;
		this.pointerSource = pointerSource;
	}

	public static void setReferenceSize(Dimension size) {
		// Keeps a copy, so later changes to the caller's Dimension have no effect.
		referenceSize = size != null ? size.getSize() : null;
	}

	public static void setSuppressed(boolean suppressed) {
		MouseInputTracker.suppressed = suppressed;
	}

	public static ClickRegionFilter regionFilter = null;

	public static void setRegionFilter(ClickRegionFilter locator) {
		regionFilter = locator;
	}

	@Override
	public void onIdle() {}

	@Override
	public void onButtonDown(Point point, MouseListener.Button button) {
		if (ignoring) {
			return;
		}
		// The ordinal is shifted by one, so left maps to the second ButtonAction constant, right
		// to the third and middle to the fourth.
		pendingClicks.offer(new ClickEvent(point, CapturedMouse.ButtonAction.values()[button.ordinal() + 1], true));
	}

	@Override
	public void onButtonUp(Point point, MouseListener.Button button) {
		if (ignoring) {
			return;
		}
		pendingClicks.offer(new ClickEvent(point, CapturedMouse.ButtonAction.values()[button.ordinal() + 1], false));
	}

	@Override
	public void onMove(Point point) {}

	@Override
	public synchronized void setCursor(MouseCursor cursor) {
		currentCursor = cursor;
	}

	/**
	 * Key presses are collected only after this is called.
	 */
	public void installKeyListener() {
		keyListener = new KeyPressForwarder(this);
		Native.addKeyListener(keyListener);
	}

	/**
	 * Samples the pointer for the given frame time and forwards clicks, key
	 * presses and position changes to the event sink.
	 */
	@Override
	public synchronized void onLongValue(long time) {
		// A repeated frame time is ignored, so each time is sampled once.
		if (lastFrameTime == time) {
			return;
		}

		lastFrameTime = time;
		boolean eventSent = false;
		Point mousePos = pointerSource.getPosition();
		boolean hasPendingEvents = !pendingClicks.isEmpty() || !pendingKeys.isEmpty();

		// Nothing changed since the last sample, so only a tick is delivered.
		if (lastPoint != null && mousePos.equals(lastPoint) &&
			!hasPendingEvents && currentCursor == lastCursor) {
			if (!eventSent && eventSink instanceof TimedMouseEventListener) {
				((TimedMouseEventListener) eventSink).onTick(time);
			}
			return;
		}

		CapturedMouse.ButtonAction action = null;
		ClickEvent clickEvent;
		// Equal repeats of the last click are dropped; the first new one is handled and the rest
		// stay queued for later frames. A press records the held button; a release clears it, and
		// if no press was seen it becomes a one-shot action sent before the state event.
		while (!pendingClicks.isEmpty()) {
			clickEvent = (ClickEvent) pendingClicks.remove();
			if (lastClick == null || !clickEvent.equals(lastClick)) {
				lastClick = clickEvent;
				if (!clickEvent.pressed) {
					if (pendingAction == CapturedMouse.ButtonAction.noAction) {
						action = clickEvent.action;
					}
					pendingAction = CapturedMouse.ButtonAction.noAction;
				} else {
					pendingAction = clickEvent.action;
				}
				// The event is reported at the click point rather than the current pointer
				// position.
				mousePos = clickEvent.point;
				break;
			}

		}

		List keys = null;
		if (!pendingKeys.isEmpty()) {
			keys = new ArrayList();
			while (!pendingKeys.isEmpty()) {
				keys.add(pendingKeys.remove());
			}
		}

		Rectangle bounds = this.bounds.getRegion();
		Point topLeft = bounds.getLocation();
		Dimension boundsSize = bounds.getSize();
		int absX = mousePos.x - topLeft.x;
		int absY = mousePos.y - topLeft.y;
		// Region-relative coordinates are narrowed to short, so values beyond the short range
		// wrap.
		short x = (short) absX;
		short y = (short) absY;
		int w = boundsSize.width;
		int h = boundsSize.height;

		// Suppression or a filtered point forces -1, which makes the point count as outside.
		if (suppressed || (regionFilter != null && regionFilter.isIgnored(x, y))) {
			x = -1;
			y = -1;
		}

		// A pointer exactly on the left or top edge is inside; the right and bottom edges are
		// off-screen.
		if (x >= 0 && x < w && y >= 0 && y < h) {
			Dimension refSize = null;
			// Carries the current region size only when it differs from the reference size, as
			// with a 1280x720 region against a 1920x1080 reference.
			if (referenceSize != null && !boundsSize.equals(referenceSize)) {
				refSize = new Dimension(boundsSize);
			}

			offScreenSent = false;
			// A release whose press was missed goes out first, then the state with the held
			// button.
			if (action != null) {
				eventSink.onMouseEvent(new CapturedMouse(new MouseState(x, y, action, currentCursor, keys, refSize), time));
			}
			eventSink.onMouseEvent(new CapturedMouse(new MouseState(x, y, pendingAction, currentCursor, keys, refSize), time));
			eventSent = true;
		} else {
			// Key presses outside the region are still sent, with an off-screen position, on every
			// frame that has them.
			if (keys != null) {
				eventSink.onMouseEvent(new CapturedMouse(new MouseState((short) -1, (short) -1, CapturedMouse.ButtonAction.noAction, null, keys), time));
				eventSent = true;
			} else if (!offScreenSent) {
				eventSink.onMouseEvent(new CapturedMouse(new MouseState((short) -1, (short) -1), time));
				eventSent = true;
			}
			offScreenSent = true;
		}
		// Stores the click point when a click was handled, so the next sample sees a move if the
		// pointer is elsewhere.
		lastPoint = mousePos;
		lastCursor = currentCursor;

		if (!eventSent && eventSink instanceof TimedMouseEventListener) {
			((TimedMouseEventListener) eventSink).onTick(time);
		}
	}

	/**
	 * Sends the off-screen event once; overriding forces it even if one was already sent.
	 */
	public void sendOffScreen(long time, boolean overriding) {
		if (overriding) {
			offScreenSent = false;
		}
		if (!offScreenSent) {
			eventSink.onMouseEvent(new CapturedMouse(new MouseState((short) -1, (short) -1), time));
		}

		offScreenSent = true;
	}

	@Override
	public void onBooleanValue(boolean end) {
		eventSink.onEnd();
		pointerSource.stop();
		MouseHelper.removeListener();
		if (keyListener != null) {
			Native.removeKeyListener(keyListener);
		}
	}

	@Override
	public long getPosition() {
		// One frame past the last sample: 1000/30 is 33 in integer arithmetic, so a frame at 500
		// gives 533, and before any frame the result is 32.
		return lastFrameTime + (1000 / frameRate);
	}

	@Override
	public void setPosition(long position) {
		onLongValue(position);
	}

	@Override
	public void release() {
		onBooleanValue(true);
	}
}
