/*
 * Paints the edit's overlays onto each frame image passed to renderFrame, at the frame's timeline
 * time. The time is mapped through the current selection, and the overlays active then are
 * gathered and sorted. Each is painted with the fixed DefaultRenderContext viewport, skipping
 * those that a transition covers. A watermark, built on the first frame, is drawn last.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.CropRegion;
import com.lorromex.FrameRecorder;
import com.lorromex.YuvFrameRenderer;
import com.lorromex.ImageSource;
import com.lorromex.common.Logger3;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.dim.DrawerFrame;
import com.lorromex.edit.overlay.dim.PlainImageRenderer;
import com.lorromex.edit.overlay.dim.TransitionOverlayRenderer;
import com.lorromex.edit.overlay.overlays.ShadowedOverlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

class PreviewRenderer implements FrameRecorder {
	final FrameReaderFactory owner;
	Watermark watermark;
	OverlayViewport renderContext;
	/**
	 * Starts at the wall-clock time in milliseconds and increases by one per rendered frame, and
	 * is passed to every paint2 call.
	 */
	long timestamp;
	
	PreviewRenderer(FrameReaderFactory owner) {
		this.owner = owner;
		
		timestamp = System.currentTimeMillis();
		watermark = null;
		renderContext = new DefaultRenderContext(this);
	}

	@Override
	public long getNextTime() {
		return -1;
	}
	
	@Override
	public void advance() {}

	@Override
	public void renderFrame(ImageSource imageSource, long timeAdvance, CropRegion crop) {
		
		BufferedImage image = imageSource.getImage();
		Graphics2D graphics = image.createGraphics();
		
		// The watermark is sized to the first image rendered and kept for later frames.
		if (owner.owner.overlayImage != null && watermark == null) {
			watermark = new Watermark(new Dimension(image.getWidth(), image.getHeight()),
									  owner.owner.overlayImage);
		}
		
		// With a current selection, the frame time is replaced by the edit's mapped time,
		// snapped to a timeline frame.
		if (owner.owner.selection != null) {
			long currentTime = owner.owner.sizeProvider.removeDuration("Preview",
											   owner.owner.selection,
											   timeAdvance,
											   owner.owner.sizeProvider.getSelectionLength("",
														  owner.owner.selection));

			timeAdvance = owner.owner.overlayHost.snapToFrame(currentTime);
		}

		// The host time must be set before collection, because collectOverlaysAt is given the
		// host's current time.
		owner.owner.overlayHost.setTime(timeAdvance);
		List<Overlay> src = new ArrayList<Overlay>();
		for (OverlayedSelection element : (List<OverlayedSelection>) owner.owner.overlaySelections)
			element.collectOverlaysAt(src, owner.owner.overlayHost.getTime());
		
		DrawerFrame.begin();
		
		src = Overlay.sorted(src);

		// While YuvFrameRenderer is active, it receives the image and only mouse overlays are
		// painted here.
		final boolean useFrameRecorder = YuvFrameRenderer.isActive();
		if (useFrameRecorder) {
			YuvFrameRenderer fr = YuvFrameRenderer.current();
			fr.setImage(image);
		}

		for (Overlay overlay : src) {
			if (useFrameRecorder && overlay.getType() != Overlay.Type.mouse)
				continue;
			
			// Only the first transition overlay in the sorted list is consulted, and overlays its
			// renderer applies to are not painted here.
			ShadowedOverlay transition = findTransition(src);
			if (transition != null) {
				TransitionOverlayRenderer renderer = (TransitionOverlayRenderer)transition.getHandler();
				if (renderer.appliesTo(overlay))
					continue;
			}

			try {
				boolean showMouse = false;
				// The pointer is drawn only for overlay types that use the mouse, and only in
				// preview mode.
				if (overlay.getType().usesMouse() && owner.owner.previewMode)
					showMouse = true;
					
				if (overlay.getHandler().isSelectable()) {
					if (overlay.getHandler() instanceof PlainImageRenderer) {
						PlainImageRenderer renderer = (PlainImageRenderer)overlay.getHandler();
						// A renderer that covers the whole frame takes the frame image through
						// copyFrom instead of painting onto it.
						if (renderer.isFullImage(image.getWidth(), image.getHeight()))
							renderer.copyFrom(image);
						else
							overlay.getHandler().paint2(graphics, renderContext, showMouse, timestamp);
					} else
						overlay.getHandler().paint2(graphics, renderContext, showMouse, timestamp);
				}
			} catch (Exception e) {
				// A failing overlay is logged and skipped, so the remaining overlays and the
				// watermark are still drawn.
				Logger3.error("Failed to draw overlay: " + overlay, e);
			}
		}
		
		if (watermark != null)
			watermark.draw(graphics);

		timestamp++;
		graphics.dispose();
	}
	
	private ShadowedOverlay findTransition(List<Overlay> src) {
		for (Overlay o : src)
			if (o.getType() == Overlay.Type.transition)
				return (ShadowedOverlay)o;
		return null;
	}

	@Override
	public void release() {}
}
