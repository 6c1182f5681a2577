package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.TimedValue;

import java.awt.Rectangle;

/**
 * Holds either a rendered inner frame, or a pre-zoom frame plus a zoom rectangle that is rendered
 * on first use.
 */
public class LazyZoomedFrame implements TimedValue {
	private long frameId;
	private MediaFrame inner;
	private boolean animating;
	private MediaFrame preZoom;
	private Rectangle zoomRect;
	private long timeOffset;
	private ZoomInfo zoomInfo;
	private Zoomable zoomState;
	private ValueCallback listener;

	public LazyZoomedFrame(MediaFrame inner, ZoomInfo zoomInfo, boolean animating) {
		this.inner = inner;
		// This form leaves zoomState null, so setZoomInfo works only on frames built with the
		// other constructor.
		frameId = inner.getTime();
		this.animating = animating;
		this.zoomInfo = zoomInfo;
	}

	public LazyZoomedFrame(Zoomable zs, MediaFrame preZoom, Rectangle zoomRect, ZoomInfo zoomInfo, long time, boolean anim, long timeOffset) {
		zoomState = zs;
		this.timeOffset = timeOffset;
		this.frameId = time;
		animating = anim;
		this.preZoom = preZoom;
		this.zoomRect = zoomRect;
		this.zoomInfo = zoomInfo;
	}

	/** A copy of other, as the zoom tracker keeps the last frame on. */
	public LazyZoomedFrame(LazyZoomedFrame other) {
		frameId = other.frameId;
		inner = other.inner;
		animating = other.animating;
		preZoom = other.preZoom;
		zoomRect = other.zoomRect;
		timeOffset = other.timeOffset;
		zoomInfo = other.zoomInfo;
		zoomState = other.zoomState;
		listener = other.listener;
	}

	public MediaFrame getPreZoom() {
		return preZoom;
	}

	/** The pre-zoom frame as the editors read it; the sources give timed values. */
	public TimedValue getPreZoomFrame() {
		return (TimedValue) preZoom;
	}

	public Rectangle getZoomArea() {
		return zoomRect;
	}

	public Rectangle getZoomRect() {
		return zoomRect;
	}

	public void setZoomRect(Rectangle zoomRect) {
		this.zoomRect = zoomRect;
	}

	/** setZoomRect under the name the document pages use. */
	public void setZoomArea(Rectangle zoomArea) {
		setZoomRect(zoomArea);
	}

	/** Whether this frame holds a rendered source frame (then it has no zoom state to change). */
	public boolean hasSource() {
		return hasInner();
	}

	public long getTimeOffset() {
		return timeOffset;
	}

	public void setTimeOffset(long timeOffset) {
		this.timeOffset = timeOffset;
	}

	/** The time offset under the zoom tracker's names. */
	public long getOffset() {
		return timeOffset;
	}

	public void setOffset(long offset) {
		setTimeOffset(offset);
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public ZoomInfo getZoomInfo() {
		return zoomInfo;
	}

	public void setZoomInfo(ZoomInfo zoomInfo) {
		this.zoomInfo = zoomInfo;
		// zoomState is immutable here: a new one replaces it rather than being changed in place.
		zoomState = zoomState.withZoom(zoomInfo);
	}

	public boolean isAnimating() {
		return animating;
	}

	@Override
	public long getTime() {
		return frameId;
	}

	public boolean hasInner() {
		return inner != null;
	}

	public void clearInner() {
		// Only a frame that can re-render drops its image. One built from an inner frame keeps it.
		if (zoomState != null) inner = null;
	}

	@Override
	public Object getImage() {
		Object im = ensureInner().getImage();
		if (listener != null) {
			listener.onValue(im);
		}
		return im;
	}

	// Renders the zoomed image lazily from the pre-zoom frame.
	private MediaFrame ensureInner() {
		// The zoom is painted once and cached, so later calls return the same frame.
		if (inner == null) {
			inner = preZoom.withImage(zoomState.paintZoom(preZoom.getImage(), zoomRect),
					frameId);
		}
		return inner;
	}

	@Override
	public Object getValue() {
		return getImage();
	}

	@Override
	public LazyZoomedFrame withValue(Object v, long time) {
		return withImage(v, time);
	}

	@Override
	public LazyZoomedFrame withImage(Object o, long time) {
		// Forces rendering first. The result wraps a plain inner frame and drops preZoom, the
		// rectangle and the offset.
		return new LazyZoomedFrame(ensureInner().withImage(o, time), zoomInfo, animating);
	}

	@Override
	public LazyZoomedFrame withTime(long time) {
		// An unrendered frame stays lazy under a new time. A rendered one copies its image.
		return inner == null ? new LazyZoomedFrame(zoomState, preZoom, zoomRect, zoomInfo,
				time, animating,
				timeOffset) : withImage(inner.getImage(), time);
	}

	public String toString() {
		return "Zoomed: " + frameId + " animating: " + animating +
				" zoom: " + zoomRect +
				" prezoom: " + preZoom;
	}
}
