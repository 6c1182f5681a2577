/*
 * Animates between two images on a low-priority loop that ends once the owner's animationThread
 * field becomes null. Each tick measures the elapsed milliseconds, first counts down a delay and
 * then advances a progress value from 0 to duration. It eases that progress and passes the
 * buffer's graphics, both images and the eased fraction to the transition object. After each run
 * it restarts from zero behind a hold delay, signals the image source that new pixels exist and
 * sleeps one frame interval.
 */
package com.lorromex.editor;

import com.bric.image.a.P;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.ThreadUtils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;

class ImageFadeThread implements Runnable
{
	final BufferedImage fromImage;

	final BufferedImage toImage;

	/**
	 * Time of the previous tick, used to work out how many milliseconds each pass covers.
	 */
	long lastTime;

	BufferedImage currentImage;

	/**
	 * progress is milliseconds into the current transition; remainingDelay is the wait still left
	 * before transitions resume.
	 */
	int progress, remainingDelay;

	final int duration;

	BufferedImage nextImage;

	final P transition;

	final int holdDelay;

	final BufferedImage buffer;

	final int initialDelay;

	final MemoryImageSource source;

	final int framesPerSecond;
	final TransitionPreviewLoader owner;

	ImageFadeThread(TransitionPreviewLoader p_owner, int p_initialDelay, BufferedImage p_fromImage,
			BufferedImage p_toImage, BufferedImage p_buffer, int p_duration, P p_transition, int p_holdDelay,
			MemoryImageSource p_source, int p_framesPerSecond)
	{
		owner = p_owner;
		initialDelay = p_initialDelay;
		fromImage = p_fromImage;
		toImage = p_toImage;
		buffer = p_buffer;
		duration = p_duration;
		transition = p_transition;
		holdDelay = p_holdDelay;
		source = p_source;
		framesPerSecond = p_framesPerSecond;

		remainingDelay = p_initialDelay;
		progress = 0;
		currentImage = p_fromImage;
		nextImage = p_toImage;
		lastTime = System.currentTimeMillis();
	}

	@Override
	public void run()
	{
		Thread me = Thread.currentThread();

		me.setPriority(Thread.MIN_PRIORITY);

		// Any non-null value keeps the loop going, so the owner stops the animation by clearing
		// its field.
		while(owner.animationThread != null)
		{
			final long now = System.currentTimeMillis();
			final int msPassed = (int) (now - lastTime);

			// Clamped at zero, so a 40 ms tick with 25 ms of delay left ends the delay rather than
			// going negative.
			if(remainingDelay > 0)
				remainingDelay = Math.max(0, remainingDelay - msPassed);

			if(remainingDelay == 0)
			{
				final Graphics2D g2d = buffer.createGraphics();
				{
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

					// Eases progress over duration into a fraction between 0 and 1 before it is
					// handed to the transition.
					float amountDone = AnimationUtils.easeInOutQuad(progress, 0f, 1f, duration);
					transition.a(g2d, currentImage, nextImage, amountDone);
				}
				g2d.dispose();

				// Progress moves forward after drawing, so at duration 1000 and 40 ms ticks the
				// frames use 0, 40, 80 and so on; reaching 1000 is not drawn but resets to 0 and
				// starts the hold delay.
				progress = Math.min(duration, progress + msPassed);
				if(progress == duration)
				{
					progress = 0;
					remainingDelay = holdDelay;
				}
			}
			else
			{
				// While a delay is running, the buffer is filled with currentImage stretched to
				// the buffer's full size.
				final Graphics2D holdG = buffer.createGraphics();
				holdG.drawImage(currentImage, 0, 0, buffer.getWidth(), buffer.getHeight(), null);
				holdG.dispose();
			}

			source.newPixels();

			lastTime = now;

			// Sleeps one frame interval, for example 1000 / 25 = 40 ms at 25 frames per second.
			ThreadUtils.sleepQuietly(1000 / framesPerSecond);
		}
	}
}
