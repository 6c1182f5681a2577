/*
 * Paints a named transition onto each video frame, blending, sliding or scaling between the frame
 * and an overlay image as time moves through the duration. A caller reads getNextTime and passes
 * the frame and time to renderFrame. renderFrame moves its own clock on by 100 ms while the time
 * is inside the duration, then sets it to -1 to mark the end. The effect is picked by comparing
 * transitionName with TransitionNames enum names, and a name that matches none leaves the frame
 * untouched. Slide effects copy raw pixels, so both images must be DataBufferInt-backed and of the
 * same size.
 */
package com.lorromex.modify;

import com.lorromex.CropRegion;
import com.lorromex.FrameRecorder;
import com.lorromex.ImageSource;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.ImageUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Apply transition to video frame and paint to canvas.
 */
class TransitionFrameRenderer implements FrameRecorder {
	/**
	 * durationMS is the span in ms against which every fraction and easing below is computed.
	 */
	TransitionSettings settings;
	// overlay
	BufferedImage overlayImage;
	/**
	 * Clock in ms; -1 means the transition has finished.
	 */
	long elapsedMS;
	
	TransitionFrameRenderer(TransitionSettings settings, BufferedImage overlayImage) {
		super();
		this.settings = settings;
		this.overlayImage = overlayImage;
	}

	public void setElapsedMS(long elapsedMS) {
		this.elapsedMS = elapsedMS;
	}
	
	@Override
	public long getNextTime() {
		return elapsedMS;
	}
	
	@Override
	public void advance() {
		// The finished marker -1 is left alone instead of turning into 99.
		if (elapsedMS != -1) {
			elapsedMS += 100;
		}
	}
	
	@Override
	public void renderFrame(ImageSource v, long requestedMS, CropRegion crop) {
		// snap to the 100 ms frame grid
		long timeMS = (requestedMS / 100) * 100;
		// Every effect draws onto the image that v.getImage() returns.
		BufferedImage DISPLAY_IMAGE = v.getImage();
		crop.getMask();
		Graphics2D canvas = (Graphics2D) DISPLAY_IMAGE.getGraphics();
		
		if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.FadeIn.name())) {
			canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					AnimationUtils.easeInOutQuad(timeMS, 1.0f, -1.0f, settings.durationMS)));
			canvas.drawImage(overlayImage, 0, 0, null);
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.FadeThruColor.name())) {
			// First half: the overlay is drawn fully, then the fill colour goes over it with alpha
			// rising linearly, so with duration 1000 at 250 ms the alpha is 250/500 = 0.5.
			// durationMS / 2 is integer division.
			if (timeMS < settings.durationMS / 2) {
				canvas.drawImage(overlayImage, 0, 0, null);
				canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						timeMS / (((settings.durationMS / 2) * 1.0f)) ));
				canvas.setColor(settings.fillColor);
				canvas.fillRect(0, 0, DISPLAY_IMAGE.getWidth(), DISPLAY_IMAGE.getHeight());
			} else if (Math.abs(timeMS - (settings.durationMS / 2)) < 100) {
				canvas.setColor(settings.fillColor);
				canvas.fillRect(0, 0, DISPLAY_IMAGE.getWidth(), DISPLAY_IMAGE.getHeight());
			} else {
				// Second half: the fill fades off the frame without the overlay, 1000 ms at 750 ms
				// giving (1000-750)/500 = 0.5. A timeMS past durationMS makes the alpha negative,
				// which AlphaComposite.getInstance rejects with IllegalArgumentException.
				canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						(settings.durationMS - timeMS) / (((settings.durationMS / 2) * 1.0f)) ));
				canvas.setColor(settings.fillColor);
				canvas.fillRect(0, 0, DISPLAY_IMAGE.getWidth(), DISPLAY_IMAGE.getHeight());
			}
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.FadeToColor.name())) {
			// The fill colour goes over the frame with an eased alpha built from 0 and 1, whereas
			// FadeFromColor below uses 1 and -1.
			canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					AnimationUtils.easeInOutQuad(timeMS, 0.0f, 1.0f, settings.durationMS)));
			canvas.setColor(settings.fillColor);
			canvas.fillRect(0, 0, DISPLAY_IMAGE.getWidth(), DISPLAY_IMAGE.getHeight());
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.FadeFromColor.name())) {
			canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					AnimationUtils.easeInOutQuad(timeMS, 1.0f, -1.0f, settings.durationMS)));
			canvas.setColor(settings.fillColor);
			canvas.fillRect(0, 0, DISPLAY_IMAGE.getWidth(), DISPLAY_IMAGE.getHeight());
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.SlideOverRight.name())) {
			// In each row the frame's rightmost s pixels move to the row start and overlay columns
			// s onward fill the rest. s grows linearly and is capped at the width, so width 800,
			// duration 1000 ms and 250 ms give s = 200.
			int[] i = ((DataBufferInt) DISPLAY_IMAGE.getRaster().getDataBuffer()).getData();
			int[] o = ((DataBufferInt) overlayImage.getRaster().getDataBuffer()).getData();
			
			int s = Math.min(DISPLAY_IMAGE.getWidth(), (int) ((DISPLAY_IMAGE.getWidth() * timeMS) / settings.durationMS));
			for (int y = 0; y < DISPLAY_IMAGE.getHeight(); y++) {
				int z = y * DISPLAY_IMAGE.getWidth();
				int z2 = z + s;
				System.arraycopy(i, z + DISPLAY_IMAGE.getWidth() - s, i, z, s);
				System.arraycopy(o, z2, i, z2, DISPLAY_IMAGE.getWidth() - s);
			}
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.SlideHorizontalRight.name())) {
			// Same shift of the frame's right L pixels, but overlay columns 0..W-L-1 are placed
			// from column L, so the overlay image itself travels right.
			int[] i = ((DataBufferInt) DISPLAY_IMAGE.getRaster().getDataBuffer()).getData();
			int[] o = ((DataBufferInt) overlayImage.getRaster().getDataBuffer()).getData();
			int L = (int) AnimationUtils.easeInOutQuad(timeMS, 0, DISPLAY_IMAGE.getWidth(), settings.durationMS);
			for (int y = 0; y < DISPLAY_IMAGE.getHeight(); y++) {
				int z = y * DISPLAY_IMAGE.getWidth();
				int z2 = z + L;
				System.arraycopy(i, z + DISPLAY_IMAGE.getWidth() - L, i, z, L);
				System.arraycopy(o, z, i, z2, DISPLAY_IMAGE.getWidth() - L);
			}
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.SlideHorizontalLeft.name())) {
			// The frame's first L pixels move to the row end and overlay columns L onward go to
			// the row start, so the content moves left.
			int[] i = ((DataBufferInt) DISPLAY_IMAGE.getRaster().getDataBuffer()).getData();
			int[] o = ((DataBufferInt) overlayImage.getRaster().getDataBuffer()).getData();
			int L = (int) AnimationUtils.easeInOutQuad(timeMS, 0, DISPLAY_IMAGE.getWidth(), settings.durationMS);
			for (int y = 0; y < DISPLAY_IMAGE.getHeight(); y++) {
				int z = y * DISPLAY_IMAGE.getWidth();
				int z2 = z + L;
				System.arraycopy(i, z, i, z + DISPLAY_IMAGE.getWidth() - L, L);
				System.arraycopy(o, z2, i, z, DISPLAY_IMAGE.getWidth() - L);
			}
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.SlideVerticalUp.name())) {
			int[] i = ((DataBufferInt) DISPLAY_IMAGE.getRaster().getDataBuffer()).getData();
			int[] o = ((DataBufferInt) overlayImage.getRaster().getDataBuffer()).getData();
			
			// An eased row count times the width gives L as a pixel count of whole rows.
			int L = (int) AnimationUtils.easeInOutQuad(timeMS, DISPLAY_IMAGE.getHeight(), -DISPLAY_IMAGE.getHeight(), settings.durationMS)
					* DISPLAY_IMAGE.getWidth();
			int size = DISPLAY_IMAGE.getWidth() * DISPLAY_IMAGE.getHeight();
			// The frame moves down by L pixels and the overlay's last L pixels fill the top.
			// System.arraycopy handles the overlapping ranges in the same array.
			System.arraycopy(i, 0, i, L, size - L);
			System.arraycopy(o, size - L, i, 0, L);
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.SlideVerticalDown.name())) {
			int[] i = ((DataBufferInt) DISPLAY_IMAGE.getRaster().getDataBuffer()).getData();
			int[] o = ((DataBufferInt) overlayImage.getRaster().getDataBuffer()).getData();
			
			// Mirror of the upward slide: the frame's last L pixels go to the top and the
			// overlay's first size-L pixels fill the space below them.
			int L = (int) AnimationUtils.easeInOutQuad(timeMS, 0.0f, DISPLAY_IMAGE.getHeight(), settings.durationMS)
					* DISPLAY_IMAGE.getWidth();
			int size = DISPLAY_IMAGE.getWidth() * DISPLAY_IMAGE.getHeight();
			System.arraycopy(i, size - L, i, 0, L);
			System.arraycopy(o, 0, i, L, size - L);
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.CollapseIn.name())) {
			// The overlay is drawn scaled to w2 x h2 and centred by half the shrinkage, so width
			// 800 and w2 600 give dx1 100.
			int w2 = (int) AnimationUtils.easeInOutQuad(timeMS, this.overlayImage.getWidth(), -this.overlayImage.getWidth(), settings.durationMS);
			int h2 = (int) AnimationUtils.easeInOutQuad(timeMS, this.overlayImage.getHeight(), -this.overlayImage.getHeight(), settings.durationMS);
			
			int dx1 = (this.overlayImage.getWidth() - w2) / 2;
			int dy1 = (this.overlayImage.getHeight() - h2) / 2;
			
			// draw animated part of overlay
			canvas.drawImage(this.overlayImage, dx1, dy1, w2, h2, null);
		} else if (settings.transitionName.equals(ModSelectedTransition.TransitionNames.ExpandOut.name())) {
			// The frame is copied before the overlay covers it, and that copy is then drawn scaled
			// and centred over the overlay.
			BufferedImage backImage = ImageUtils.copyImage(DISPLAY_IMAGE);
			// draw complete overlay of base image into display
			canvas.drawImage(this.overlayImage, 0, 0, null);
			
			int w2 = (int) AnimationUtils.easeInOutQuad(timeMS, 0.0f, backImage.getWidth(), settings.durationMS);
			int h2 = (int) AnimationUtils.easeInOutQuad(timeMS, 0.0f, backImage.getHeight(), settings.durationMS);
			
			int dx1 = (backImage.getWidth() - w2) / 2;
			int dy1 = (backImage.getHeight() - h2) / 2;
			
			// draw animated part of base image
			canvas.drawImage(backImage, dx1, dy1, w2, h2, null);
		}
		
		// Releases the Graphics2D obtained from getGraphics.
		canvas.dispose();
		
		// This step is separate from advance(), so a caller that calls both moves the clock a
		// further 100 ms.
		if (requestedMS < settings.durationMS) {
			elapsedMS += 100;
		} else {
			elapsedMS = -1;
		}
	}

	@Override
	public void release() {
		// The effects that read the overlay must not run after this.
		overlayImage = null;
	}
}
