/*
 * Stream callback that feeds StreamReader's queues. For each frame it updates the decoded image
 * and queues a copy with the frame's time, then queues any audio chunk, web cam images and mouse
 * events. It records the first frame's size and wakes awaitSize, and keeps the time of the last
 * frame for the reader's end-of-stream check. Any error other than an interrupt sets the reader's
 * failed flag, which every consumer checks after taking from a queue.
 */
package com.lorromex.encoder;

import com.lorromex.CapturedMouse;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.MouseCursor;
import com.lorromex.MouseFrame;
import com.lorromex.TimedImage;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;
import com.lorromex.play.stream.StreamFrame;
import com.lorromex.play.stream.StreamHandler;
import com.lorromex.play.stream.StreamPacket;
import com.lorromex.play.stream.WebCamFrame;

import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

/** Decodes the current packet and writes the various data streams to
 * their corresponding queues for later reading. */
class PacketHandler implements StreamHandler {
	PacketHandler(StreamReader reader) {
		this.reader = reader;
	}

	public void onFrame(byte[] audio, StreamFrame frame, List packets, List webCams) {
		try {
			BufferedImage img;

			// A key frame replaces the reader's image, while a delta frame is decoded into it. The
			// copy keeps the queued image from changing when later frames are decoded.
			if (frame.isKeyFrame()) {
				reader.image = frame.getImage();
				img = ImageUtils.copy(reader.image);
			} else {
				frame.decodeInto(reader.image);
				img = ImageUtils.copy(reader.image);
			}
			reader.lastTime = frame.getTime();
			
			// Blocks while the frame buffer is full.
			reader.frameBuffer.put(new TimedImage(img, frame.getTime()));
			if (audio != null)
				reader.audioBuffer.put(audio);

			// Runs once, for the first frame; notify wakes a thread blocked in
			// StreamReader.awaitSize.
			if (reader.size.width == 0) {
				synchronized (reader.size) {
					reader.size.width = frame.getImage().getWidth();
					reader.size.height = frame.getImage().getHeight();
					new BufferedImage(reader.size.width, reader.size.height, BufferedImage.TYPE_INT_RGB);
					reader.size.notify();
				}
			}
			for (Iterator it = webCams.iterator(); it.hasNext();) {
				WebCamFrame wc = (WebCamFrame) it.next();
				if (wc.getTime() != -1) {
					
					// The bounds come from the first web cam frame with a valid time, and later
					// frames don't change them.
					if (reader.webCamBounds.isEmpty()) {
						reader.webCamBounds.x = wc.getBounds().x;
						reader.webCamBounds.y = wc.getBounds().y;
						reader.webCamBounds.width = wc.getImage().getWidth();
						reader.webCamBounds.height = wc.getImage().getHeight();
					}
					reader.webCamBuffer.put(new TimedImage(wc.getImage(), wc.getTime()));
				} else {
					Log.warning("Skipping web cam with position -1.");
				}
			}
			for (Iterator it = packets.iterator(); it.hasNext();) {
				StreamPacket p = (StreamPacket) it.next();

				CapturedMouse.ButtonAction buttonAction = null;
				if (p.buttonAction != null)
					buttonAction = CapturedMouse.ButtonAction.values()[p.buttonAction.ordinal()]; // maps by ordinal.

				MouseCursor cursor = null;
				if (p.cursor != null)
					cursor = new MouseCursor(p.cursor.imageBytes, MouseCursor.ImgBytesType.values()[p.cursor.imageType
							.ordinal()], p.cursor.size.width, p.cursor.size.height, p.cursor.hotspot.x, p.cursor.hotspot.y);
				reader.mouseBuffer.put(new MouseFrame(new CapturedMouseEvent(p.x, p.y, buttonAction, cursor), p.time));
			}
		} catch (InterruptedException e) {
			Log.info("Interrupted while waiting to put in read so bailing.");
		} catch (Throwable t) {
			Log.error("Error while reading stream info. ", t);
			reader.failed = true;
		}
	}

	public int getPriority() {
		return 0;
	}

	final StreamReader reader;
}
