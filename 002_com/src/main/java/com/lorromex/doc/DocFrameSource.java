/*
 * Supplies one page frame at a fixed time, scaled to the zoom's target size. nextFrame opens the
 * owner's frame lookup at frameTime, takes one frame and closes it. A frame already at newSize is
 * returned untouched, and any other is rendered through a ZoomRenderer into the provider's shared
 * zoomImage, so each call overwrites the previous result.
 */
package com.lorromex.doc;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.modify.ZoomRenderer;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class DocFrameSource implements FrameSource2 {
	final long frameTime;
	final MarkImageProvider context;
	
	DocFrameSource(MarkImageProvider context, long frameTime) {
		this.context = context;
		this.frameTime = frameTime;
	}

	public long getNextTime() {
		return 0;
	}

	public MediaFrame nextFrame() {
		FrameSource2 frames = (FrameSource2) context.session.owner.getFrameLookup().valueAt(frameTime);
		MediaFrame f = frames.nextFrame();
		frames.close();
		
		if (((BufferedImage)f.getImage()).getWidth() == context.zoomInfo.newSize.width && ((BufferedImage)f.getImage()).getHeight() == context.zoomInfo.newSize.height)
			return f;
		
		ZoomRenderer zi = new ZoomRenderer(context.zoomInfo, context.zoomImage);
		zi.render(((BufferedImage)f.getImage()), new Rectangle(context.zoomInfo.fullSize));
		return new TimedImage(context.zoomImage, frameTime);
	}

	public void close() {
	}

}
