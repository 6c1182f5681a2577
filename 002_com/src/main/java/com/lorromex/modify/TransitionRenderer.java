/*
 * Draws one step of a named transition between the frame handed to write and a fixed incoming
 * image, changing that frame's pixels in place. write rounds the time down to 100 ms and picks the
 * effect by comparing transition.text with TransitionNames constant names. Fades use alpha
 * compositing, slides copy int pixel rows, and collapse or expand use scaled drawing. elapsed
 * tracks progress for getPosition: setElapsed sets it, and each write adds 100 while ttl is below
 * transition.duration, then sets it to -1. close drops the incoming image, so it must come last.
 */
package com.lorromex.modify;

import com.lorromex.ImageSource;
import com.lorromex.RegionListener;
import com.lorromex.TimedSink;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Interpolator;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

class TransitionRenderer implements TimedSink
{
	/**
	 * Its text selects the effect, and its duration and color drive the timing and the fill.
	 */
	TextMarker transition;
	long elapsed;
	BufferedImage nextImage;

	TransitionRenderer(TextMarker transition, BufferedImage nextImage)
	{
		this.transition = transition;
		this.nextImage = nextImage;
	}

	public void setElapsed(long pos)
	{
		elapsed = pos;
	}

	public long getPosition()
	{
		return elapsed;
	}

	public void write(ImageSource src, long ttl, RegionListener ctx)
	{
		/** Round the time down to a multiple of 100 ms */
		long truePos = ttl / 100 * 100;

		// The source's own image is drawn into, so the effect becomes that frame; a ttl of 1234 is
		// drawn as 1200.
		BufferedImage img = src.getImage();
		ctx.getRegion();

		Graphics2D gfx = (Graphics2D)img.getGraphics();

		// nextImage is drawn over the frame with an alpha that Interpolator.interpolate derives
		// from truePos, duration and the pair 1, -1.
		if (transition.text.equals(ModSelectedTransition.TransitionNames.FadeIn.name()))
		{
			gfx.setComposite(
					AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Interpolator.interpolate(truePos, 1, -1, transition.duration))
			);
			gfx.drawImage(nextImage, 0, 0, null);
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.FadeThruColor.name()))
		{
			/** Fade into color for half of the specified duration */
			if (truePos < transition.duration / 2)
			{
				// First half: nextImage fully replaces the frame, then the color is laid over it
				// with alpha truePos / (duration / 2); duration 1000 and truePos 200 give 0.4.
				gfx.drawImage(nextImage, 0, 0, null);
				gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						truePos / (float)(transition.duration / 2))
				);

				gfx.setColor(transition.color);
				gfx.fillRect(0, 0, img.getWidth(), img.getHeight());
			}
			/** Hold the color for about one tick (100ms) */
			else if (Math.abs(truePos - transition.duration / 2) < 100)
			{
				// Exactly one 100 ms step lands here, the first at or after duration / 2: 500 for
				// a duration of 1000, or 600 for 1050.
				gfx.setColor(transition.color);
				gfx.fillRect(0, 0, img.getWidth(), img.getHeight());
			}
			/** Fade out of the color, and into the new frame */
			else
			{
				// Second half: the color fades off the source frame, and nextImage is not drawn
				// here; truePos 600 of 1000 gives (1000 - 600) / 500 = 0.8. AlphaComposite rejects
				// alphas outside 0 to 1, so truePos must not pass duration.
				gfx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						(transition.duration - truePos) / (float)(transition.duration / 2))
				);

				gfx.setColor(transition.color);
				gfx.fillRect(0, 0, img.getWidth(), img.getHeight());
			}
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.FadeToColor.name()))
		{
			// The color covers the frame with an alpha from the pair 0, 1; FadeFromColor passes 1,
			// -1 instead.
			gfx.setComposite(
					AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Interpolator.interpolate(truePos, 0, 1, transition.duration))
			);
			gfx.setColor(transition.color);
			gfx.fillRect(0, 0, img.getWidth(), img.getHeight());
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.FadeFromColor.name()))
		{
			gfx.setComposite(
					AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Interpolator.interpolate(truePos, 1, -1, transition.duration))
			);
			gfx.setColor(transition.color);
			gfx.fillRect(0, 0, img.getWidth(), img.getHeight());
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.SlideOverRight.name()))
		{
			// Slides write raw int pixels, so both images must be int-packed, such as
			// TYPE_INT_ARGB, and the same size for the shared indices to line up.
			int[] dstData = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
			int[] srcData = ((DataBufferInt)nextImage.getRaster().getDataBuffer()).getData();

			// The long product avoids int overflow; width 1920, truePos 500 and duration 1000 give
			// 960, capped at the width.
			int signed = Math.min(img.getWidth(), (int)((long)img.getWidth() * truePos / transition.duration));
			for (int scanLine = 0; scanLine < img.getHeight(); scanLine++)
			{
				int offset = scanLine * img.getWidth();
				int signedOffset = offset + signed;

				// For each row, columns 0 to signed-1 get the current row's last signed pixels,
				// and the rest take nextImage's pixels at the same columns.
				System.arraycopy(dstData, offset + img.getWidth() - signed, dstData, offset, signed);
				System.arraycopy(srcData, signedOffset, dstData, signedOffset, img.getWidth() - signed);
			}
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.SlideHorizontalRight.name()))
		{
			int[] dstData = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
			int[] srcData = ((DataBufferInt)nextImage.getRaster().getDataBuffer()).getData();

			int signed, offset;
			signed = (int)Interpolator.interpolate(truePos, 0, img.getWidth(), transition.duration);
			for (int scanLine = 0; scanLine < img.getHeight(); scanLine++)
			{
				offset = scanLine * img.getWidth();
				int signedOffset = offset + signed;

				// The current row's right end moves to the left edge, and nextImage's row, from
				// its start, fills the columns after signed.
				System.arraycopy(dstData, offset + img.getWidth() - signed, dstData, offset, signed);
				System.arraycopy(srcData, offset, dstData, signedOffset, img.getWidth() - signed);
			}
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.SlideHorizontalLeft.name()))
		{
			int[] dstData = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
			int[] srcData = ((DataBufferInt)nextImage.getRaster().getDataBuffer()).getData();

			int signed, offset;
			signed = (int)Interpolator.interpolate(truePos, 0, img.getWidth(), transition.duration);
			for (int scanLine = 0; scanLine < img.getHeight(); scanLine++)
			{
				offset = scanLine * img.getWidth();
				int signedOffset = offset + signed;

				// The current row's first signed pixels move to the right end, and nextImage's
				// pixels from column signed onward fill the left.
				System.arraycopy(dstData, offset, dstData, offset + img.getWidth() - signed, signed);
				System.arraycopy(srcData, signedOffset, dstData, offset, img.getWidth() - signed);
			}
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.SlideVerticalUp.name()))
		{
			int[] dstData = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
			int[] srcData = ((DataBufferInt)nextImage.getRaster().getDataBuffer()).getData();

			int signed, size;
			// The interpolated row count is cast before it is multiplied by the width, so signed
			// is a whole number of rows and both copies move entire rows.
			signed = (int)Interpolator.interpolate(truePos, img.getHeight(), -img.getHeight(), transition.duration) * img.getWidth();
			size = img.getWidth() * img.getHeight();
			// arraycopy handles overlapping ranges in one array as if through a temporary copy, so
			// shifting the frame down in place keeps its pixels; the top is then filled from
			// nextImage's last rows.
			System.arraycopy(dstData, 0, dstData, signed, size - signed);
			System.arraycopy(srcData, size - signed, dstData, 0, signed);
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.SlideVerticalDown.name()))
		{
			int[] dstData = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
			int[] srcData = ((DataBufferInt)nextImage.getRaster().getDataBuffer()).getData();

			int signed, size;
			signed = (int)Interpolator.interpolate(truePos, 0, img.getHeight(), transition.duration) * img.getWidth();
			size = img.getWidth() * img.getHeight();
			// The current frame's bottom signed pixels move to the top, and nextImage from its
			// first row fills the space below.
			System.arraycopy(dstData, size - signed, dstData, 0, signed);
			System.arraycopy(srcData, 0, dstData, signed, size - signed);
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.CollapseIn.name()))
		{
			// nextImage is drawn centred at the interpolated size: a width of 1000 scaled to 600
			// sits at x 200.
			int scaledWidth = (int)Interpolator.interpolate(truePos, nextImage.getWidth(), -nextImage.getWidth(), transition.duration);
			int scaledHeight = (int)Interpolator.interpolate(truePos, nextImage.getHeight(), -nextImage.getHeight(), transition.duration);
			gfx.drawImage(nextImage, (nextImage.getWidth() - scaledWidth) / 2, (nextImage.getHeight() - scaledHeight) / 2,
					scaledWidth, scaledHeight, null);
		}
		else if (transition.text.equals(ModSelectedTransition.TransitionNames.ExpandOut.name()))
		{
			/** Copy the current frame before the next image is drawn over it */
			BufferedImage expandedImg = ImageUtils.copy(img);

			gfx.drawImage(nextImage, 0, 0, null);
			// The copy of the old frame is drawn centred over nextImage; a scaled width of 500 out
			// of 1000 is placed at x 250.
			int scaledWidth = (int)Interpolator.interpolate(truePos, 0, expandedImg.getWidth(), transition.duration);
			int scaledHeight = (int)Interpolator.interpolate(truePos, 0, expandedImg.getHeight(), transition.duration);
			gfx.drawImage(expandedImg, (expandedImg.getWidth() - scaledWidth) / 2, (expandedImg.getHeight() - scaledHeight) / 2,
					scaledWidth, scaledHeight, null);
		}

		gfx.dispose();

		// An unknown transition name draws nothing but still advances elapsed; the test uses the
		// unrounded ttl.
		if (ttl < transition.duration)
			elapsed += 100;
		else
			elapsed = -1;
	}

	public void close()
	{
		nextImage = null;
	}
}
