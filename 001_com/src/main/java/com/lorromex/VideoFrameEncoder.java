package com.lorromex;

import com.lorromex.common.FrameProcessor;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes the decoded frames of a video and writes them to the encoder at a steady frame rate: each
 * frame is written for every frame slot up to its time (so frames repeat or are passed over as
 * the rates differ). A frame of another size than the encoder's input is scaled first. The last
 * frame written and its time are kept in lastFrameData; the time of each frame goes to the
 * callback as progress. A failure stops the decode and sets termAll (isDecodeError when the
 * decoder could not give the frame).
 */
class VideoFrameEncoder implements NativeDecoder.VideoFrameCallback {
	final long sourceStartMS;
	final VideoEncoderProvider encoderProvider;
	final Dimension sourceMaxAspect;
	final Dimension destMaxAspect;
	final Pair lastFrameData;
	final long frameTime;
	final AtomicBoolean termAll;
	final AtomicBoolean isDecodeError;
	final FrameProcessor[] ff;
	final Native.Resizer resizer;
	final ResultCallback callback;

	VideoFrameEncoder(long sourceStartMS, VideoEncoderProvider encoderProvider, Dimension sourceMaxAspect,
			Dimension destMaxAspect, Pair lastFrameData, long frameTime, AtomicBoolean termAll,
			AtomicBoolean isDecodeError, FrameProcessor[] ff, Native.Resizer resizer, ResultCallback callback) {
		this.sourceStartMS = sourceStartMS;
		this.encoderProvider = encoderProvider;
		this.sourceMaxAspect = sourceMaxAspect;
		this.destMaxAspect = destMaxAspect;
		this.lastFrameData = lastFrameData;
		this.frameTime = frameTime;
		this.termAll = termAll;
		this.isDecodeError = isDecodeError;
		this.ff = ff;
		this.resizer = resizer;
		this.callback = callback;
	}

	public boolean onVideoFrame(long frameNum, int videoWidth, int videoHeight, long time,
			NativeDecoder.VideoFrameProvider frameProvider) {
		try {
			byte[] data = frameProvider.readFrame();
			frameProvider.fillFrame(data, data.length);
			if (videoWidth != sourceMaxAspect.width || videoHeight != sourceMaxAspect.height) {
				data = scale(data, videoWidth, videoHeight, sourceMaxAspect);
			}
			long last = ((Long) lastFrameData.getSecond()).longValue();
			long next = last < 0 ? Math.max(time, sourceStartMS) : last + frameTime;
			while (next <= time) {
				encoderProvider.getEncoder(next, sourceMaxAspect, destMaxAspect).writeFrame(data);
				lastFrameData.setFirst(data).setSecond(Long.valueOf(next));
				next += frameTime;
			}
			if (callback != null) {
				callback.onResult(Long.valueOf(time));
			}
			return true;
		} catch (NativeDecoder.DecodeFrameFailed e) {
			Logger3.error("Failed to decode a video frame.", e);
			isDecodeError.set(true);
			return false;
		} catch (Exception e) {
			Logger3.error("Failed to transcode a video frame.", e);
			termAll.set(true);
			return false;
		}
	}

	/** A YUV 4:2:0 frame (Y, U, V planes) of width x height scaled to size. */
	private static byte[] scale(byte[] yuv, int width, int height, Dimension size) {
		BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int cw = (width + 1) / 2;
		int uOff = width * height;
		int vOff = uOff + cw * ((height + 1) / 2);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = (y / 2) * cw + x / 2;
				src.setRGB(x, y, YuvFrame.yuvToRgb(yuv[y * width + x] & 0xFF, yuv[uOff + c] & 0xFF, yuv[vOff + c] & 0xFF));
			}
		}
		YuvFrame out = new YuvFrame(size);
		Graphics2D g = out.getImage().createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, size.width, size.height, null);
		g.dispose();
		out.setImage(out.getImage());
		return out.getData2().clone();
	}
}
