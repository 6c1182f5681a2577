package com.lorromex.edit.imagecache;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.dim.ChromaImageOverlay;
import com.lorromex.edit.overlay.dim.FrameSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Supplies frames for overlay previews. Readers, cached frames and the composite image are changed
 * by the task classes, which are run through runOnEventThread.
 */
class ImageGetter implements FrameSource {
	final MouseOverlaySupplier owner;
	
	FrameSource2 cachedReader;
	TimedValue cachedFrame;
	
	FrameSource2 overlayReader;
	TimedValue overlayFrame;
	
	BufferedImage blankImage;
	
	/**
	 * -1 until the first seek. FrameSeekTask reopens its readers when a request comes before this
	 * time.
	 */
	long position;
	/**
	 * Set by loadFrame. Once true, FrameSeekTask opens no new webcam reader; it only reopens one
	 * that a backward seek closed.
	 */
	boolean seekFinished;

	ImageGetter(MouseOverlaySupplier owner) {
		this.owner = owner;
		cachedReader = null;
		cachedFrame = null;
		overlayReader = null;
		overlayFrame = null;
		blankImage = null;
		position = -1;
		seekFinished = false;
	}

	@Override
	public long getDuration() {
		return owner.renderer.getDuration();
	}

	@Override
	public boolean hasWebcam() {
		return overlayFrame != null;
	}
	
	/*
	 * Reads the webcam frame shown at the given time. Returns null when there
	 * is no webcam video or when its next frame still falls inside the range.
	 */
	final TimedValue loadFrame(final long time) {
		if (owner.webcamLayer != null) {
			if (owner.webcamSource == null)
				return null;
			
			// A fresh reader is opened for each call and is closed before this method returns.
			FrameSource2 videoReader = (FrameSource2)owner.webcamSource.valueAt(time);
			TimedValue nextFrame = videoReader.nextFrame();
			if (nextFrame == null || nextFrame.getValue() == null) {
				videoReader.close();
				return null;
			}
			
			// Skip frames until the upcoming timestamp is more than one frame length past time.
			// For example, time 1000 with frame length 33 skips every frame stamped up to 1033. -1
			// means the stream has ended.
			long nextTime = videoReader.peekTimestamp();
			while (nextTime != -1 && nextTime <= time + (owner.renderer.overlayHost.getFrameDuration()))
			{
				videoReader.nextFrame();
				nextTime = videoReader.peekTimestamp();
			}
			videoReader.close();

			// Return the frame when the stream has ended or when the next frame lies past the end
			// of owner.selection.getFirstSpan(). Otherwise, mark the seek as finished and return null.
			if (nextTime == -1)
				return nextFrame;
			else if (nextTime > (owner.selection.getFirstSpan().getStart() + owner.selection.getFirstSpan().getLength()))
				return nextFrame;
			else
			{
				seekFinished = true;
				return null;
			}
		} else
			return null;
	}

	/**
	 * Builds a canvas-sized image filled with the background colour, with bounds at the origin.
	 */
	private Pair createBlankPair() {
		Dimension frameSize = owner.overlay.getSize();

		BufferedImage blank = new BufferedImage(frameSize.width, frameSize.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = blank.createGraphics();
		graphics.setColor(owner.overlay.getColor());
		graphics.fillRect(0, 0, frameSize.width, frameSize.height);
		graphics.dispose();

		return new Pair(blank, new Rectangle(frameSize));
	}

	/*
	 * Return the frame that an overlay of time will appear over.
	 * The frames must be read directly out of the video (or the audio
	 * time must be mapped to video time and the first occurance of a
	 * frame with a later time found before the audio time.)  If the audio
	 * time completely precedes the video frame sequence, then no frame
	 * will be returned.
	 * 
	 * (non-Javadoc)
	 * @see com.lorromex.edit.overlay.dim.FrameSource#getFrameBefore(long)
	 */
	@Override
	public Pair getFrameBefore(long time) {
		// The pair starts out blank, so callers get a background-coloured frame even when
		// FrameDrawTask returns early for an out-of-range time.
		final Pair pair = createBlankPair();
		Runnable action = new FrameDrawTask(this, time, pair);
		runOnEventThread(action);

		return pair;
	}

	/*
	 * Return the frame that an overlay will appear over.  The video will be
	 * the first frame whose time value is later that the audio time (or, alternately,
	 * a frame that directly corresponds to the audio time.)
	 * 
	 * (non-Javadoc)
	 * @see com.lorromex.edit.overlay.dim.FrameSource#getFrameAfter(long)
	 */
	@Override
	public Pair getFrameAfter(long time) {
		// First stays null if the seek produced no frame; the caller then gets null instead of the
		// pair.
		Pair pair = new Pair(null, null);
		
		Runnable r = new FrameSeekTask(this, time, pair);
		runOnEventThread(r);
		
		if (pair.getFirst() == null)
			return null;
		else
			return pair;
	}

	final void drawFrames(Pair pair, TimedValue backgroundFrame, TimedValue nextFrame, long time) {
		// Layers are painted and measured with the clock at the requested time. The previous time
		// is restored afterwards.
		long oldTime = owner.renderer.overlayHost.getTime();
		owner.renderer.overlayHost.setTime(time);

		// blankImage is reused as the composite until a task clears it. The screen frame is
		// painted first, so the webcam frame lands on top.
		if (blankImage == null) {
			Dimension frameSize = owner.overlay.getSize();
	
			blankImage = new BufferedImage(frameSize.width, frameSize.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = blankImage.createGraphics();
			graphics.setColor(owner.overlay.getColor());
			graphics.fillRect(0, 0, frameSize.width, frameSize.height);
	
			ChromaImageOverlay overlay = new ChromaImageOverlay(owner.screenLayer);
			overlay.setImage((BufferedImage)backgroundFrame.getValue());
			overlay.paint2(graphics, OverlayViewport.IDENTITY, false, 0L);
			overlay.dispose();
			
			if (nextFrame != null && nextFrame.getValue() != null)
			{
				overlay =  new ChromaImageOverlay(owner.webcamLayer);
				overlay.setImage((BufferedImage)nextFrame.getValue());
				overlay.paint2(graphics, OverlayViewport.IDENTITY,false, 0L);
				overlay.dispose();
			}
			
			graphics.dispose();
		}

		// Read before the clock is restored, so the bounds belong to the requested time.
		Rectangle bounds = owner.screenLayer.getBounds();
		owner.renderer.overlayHost.setTime(oldTime);
		pair.setFirst(blankImage);
		pair.setSecond(bounds);
	}

	@Override
	public Color getBackgroundColor() {
		return owner.overlay.getColor();
	}

	@Override
	public void release() {
		Runnable releaseTask = new ReleaseTask(this);
		runOnEventThread(releaseTask);
	}
	
	/**
	 * Both paths run synchronously, so callers can read the pair as soon as this returns. An
	 * interrupted wait is only logged, which leaves the pair in its initial state. Any other
	 * failure is rethrown wrapped.
	 */
	private void runOnEventThread(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			try {
				EventQueue.invokeAndWait(r);
			} catch (final Exception e) {
				if (e instanceof InterruptedException) {
					Logger3.warn((Object) "ImageGetter interrupted waiting to run in event thread.");
				} else {
					throw new RuntimeException("Failed to wait for run of ImageGetter.",
							e);
				}
			}
		}
	}
}
