package com.lorromex.common.image;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.concurrent.TimeoutException;

/**
 * An image observer to take care of the case where image dimensions are NOT known at
 * the time its getWidth / getHeight is called.
 */
class DimensionObserver implements ImageObserver {
	private long startTime;
	private int observedFlags = 0;

	DimensionObserver(Image im) {
		startTime = System.currentTimeMillis();
		// Registering and reading the flags under this lock means an update arriving before
		// awaitDimensions is still recorded in observedFlags.
		synchronized (this) {
			if (im.getWidth(null) == -1)
				im.getWidth(this);
			if (im.getHeight(null) == -1)
				im.getHeight(this);
			if (im.getWidth(null) != -1)
				observedFlags |= ImageObserver.WIDTH;
			if (im.getHeight(null) != -1)
				observedFlags |= ImageObserver.HEIGHT;
		}
	}

	/**
	 * Returning false asks for no more updates once both sizes are known or loading aborted or
	 * failed.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		synchronized (this) {
			observedFlags |= infoflags;
			if ((observedFlags & ImageObserver.ABORT) != 0 ||
					(observedFlags & ImageObserver.ERROR) != 0 ||
					(observedFlags & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) == (ImageObserver.WIDTH | ImageObserver.HEIGHT)) {
				notifyAll();
				return false;
			} else {
				return true;
			}
		}
	}

	/* Takes the imageUpdate lock, waits until the thing is done / timed out, then return cause */
	synchronized boolean awaitDimensions() throws TimeoutException {
		while ((observedFlags & ImageObserver.WIDTH) == 0 || (observedFlags & ImageObserver.HEIGHT) == 0) {
			if ((observedFlags & ImageObserver.ABORT) != 0 || (observedFlags & ImageObserver.ERROR) != 0) {
				return false;
			}
			long currentTime = System.currentTimeMillis();
			// The 30 second budget counts from construction, not from the call.
			long timeLeft = 30000 - (currentTime - startTime);
			if (timeLeft <= 0)
				throw new TimeoutException();
			try {
				// An interrupt is swallowed and the loop waits again until done or timed out.
				wait(timeLeft);
			} catch (InterruptedException e) {
				// Silently ignored
			}
		}
		return true;
	}

}
