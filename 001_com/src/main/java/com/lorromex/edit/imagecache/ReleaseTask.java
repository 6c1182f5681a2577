/*
 * Closes any open screen and webcam readers, then nulls both readers, their cached frames and the
 * composite image, leaving ImageGetter with nothing open.
 */
package com.lorromex.edit.imagecache;

class ReleaseTask implements Runnable {
	final ImageGetter getter;
	
	ReleaseTask(ImageGetter owner) {
		this.getter = owner;
	}
	
	public void run() {
		if (getter.cachedReader != null)
			getter.cachedReader.close();
		
		if (getter.overlayReader != null)
			getter.overlayReader.close();

		getter.cachedReader = null;
		getter.cachedFrame = null;
		getter.overlayReader = null;
		getter.overlayFrame = null;
		getter.blankImage = null;
	}
}
