package com.lorromex;

import com.lorromex.common.Logger3;

import java.awt.Dimension;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeDecoder {

	private static Map rotateCache = new ConcurrentHashMap();

	private NativeDecoder.Rotate rotate;
	private Map fileMetadata = new HashMap();
	private Map videoMetadata = new HashMap();
	private Map audioMetadata = new HashMap();
	private VideoInfo info;
	private NativeDecoder.VideoFrameCallback videoCallback;
	private NativeDecoder.AudioFrameCallback audioCallback;
	boolean decodeFailed = false;
		
	public static VideoInfo getVideoInfo(String aPath) {
		NativeDecoder decoder = new NativeDecoder();
		if (!timeGetInfo(decoder, aPath, true)) {
			throw new RuntimeException("Failed to get info from NativeDecoder! (path: " + aPath + ")");
		}
		decoder.initRotate();
		return decoder.info;
	}
	
	public static void readVideoFrames(String aFilename, long startFrame, NativeDecoder.VideoFrameCallback callback) {
		NativeDecoder decoder = new NativeDecoder();
		decoder.videoCallback = callback;
		if (rotateCache.containsKey(aFilename)) {
			decoder.rotate = (NativeDecoder.Rotate) rotateCache.get(aFilename);
		} else {
			timeGetInfo(decoder, aFilename, false);
			decoder.initRotate();
			rotateCache.put(aFilename, decoder.rotate);
			decoder.decodeFailed = false;
		}
		decodeVideo(decoder, aFilename, startFrame);
		if (decoder.decodeFailed) {
			throw new NativeDecoder.DecodeFrameFailed();
		}
	}
	
	public static void readVideoFramesUncached(String aFilename, long startFrame, NativeDecoder.VideoFrameCallback callback) {
		NativeDecoder decoder = new NativeDecoder();
		decoder.videoCallback = callback;
		timeGetInfo(decoder, aFilename, false);
		decoder.initRotate();
		decodeVideo(decoder, aFilename, startFrame);
		if (decoder.decodeFailed) {
			throw new NativeDecoder.DecodeFrameFailed();
		}
	}


	public static boolean readAudioFrames(String aPath, long aStartFrame, NativeDecoder.AudioFrameCallback aCallback) {
		NativeDecoder decoder = new NativeDecoder();
		decoder.audioCallback = aCallback;
		return decodeAudio(decoder, aPath, aStartFrame);
	}
	
	private native static boolean getInfo(NativeDecoder decoder, String fileName, boolean walk);
	private native static boolean decodeVideo(NativeDecoder decoder, String fileName, long frameNumber);
	private native static boolean decodeAudio(NativeDecoder decoder, String fileName, long startFrame);
	
	
	
	private static boolean timeGetInfo(NativeDecoder decoder, String fileName, boolean walk) {
		long start = System.currentTimeMillis();
		boolean val = getInfo(decoder, fileName, walk);
		
		long elapsed = System.currentTimeMillis()-start;
		Logger3.info("Got info took: " + elapsed + "ms (walking: " + walk + " path: " + fileName + ")");
		return val;
	}

	private NativeDecoder() {
	}
	
	private boolean processVideoFrame(long frameNum, long time, ByteBuffer yData, ByteBuffer uvData, ByteBuffer vData,
			int ySize, int uSize, int vSize, int width, int height, long offsetEnd) {

		Dimension orgSize = new Dimension(width,height);
		Dimension outSize = getRotate().rotateSize(orgSize);

		
		/*
		 *  We pass down more data than the caller may care about (like all the yData and uvData and vData) since we read it as needed.
		 */
		return videoCallback.onVideoFrame(frameNum, outSize.width, outSize.height, offsetEnd, new DecoderFrameProvider(this, outSize, yData, uvData, vData, ySize, uSize, vSize, width, height));
	}


	
	private boolean processAudioFrame(long frameNum, long time, ByteBuffer data, int offset, int length) {
		return audioCallback.onAudioFrame(frameNum, data, offset, length);
	}
	
	private void setInfo(int width, int height, long videoFrames, long length, String audioBits, String videoBits, int audioChannels, int audioHz, float duration) {
		fileMetadata.clear();
		videoMetadata.clear();
		audioMetadata.clear();

		Dimension size = new Dimension(width, height);
		
		info = new MediaSourceInfo(this, audioBits, videoBits, size, length, videoFrames);
	}
	
	final NativeDecoder.Rotate getRotate() {
		return rotate != null ? rotate : NativeDecoder.Rotate.r0;
	}
	
	private void initRotate() {
		try {
			String rotateStr = (String) videoMetadata.get("rotate");
			if (rotateStr == null) {
				rotateStr = "0";
			}
			rotate = NativeDecoder.Rotate.valueOf("r"+rotateStr);
		} catch (Exception e) {
			String rotateStr = (String) videoMetadata.get("rotate");
			Logger3.warn("Failed to figure out rotate from value: " + rotateStr);
			rotate = NativeDecoder.Rotate.r0;
		}
		Logger3.info("Using rotate for video: " + rotate);
	}
	
	private void addFileMetadata(String k, String v) {
		fileMetadata.put(k, v);
	}
	
	private void addVideoMetadata(String k, String v) {
		videoMetadata.put(k,v);
	}

	private void addAudioMetadata(String k, String v) {
		audioMetadata.put(k,v);
	}
	
	private void logMessage(String msg) {
		if (msg.endsWith("\n")) msg = msg.substring(0, msg.length()-1);
		Logger3.info("DECODER: " + (msg));
		if (!msg.contains("DecodeFrame2 failed")) {
			if (msg.contains("Failed to open video decoder for stream")) {
				decodeFailed = true;
				Logger3.info( "Marking that decode frame failed since we failed to open a decoder!");
			}
		}
	}

    public interface AudioFrameCallback {
    	/**
    	 * 
    	 * @param offset position in the file that the sound is at.
    	 * @param data the decoded audio bytes
    	 * @param start start of the audio bytes within data
    	 * @param sizeInBytes number of audio bytes
    	 * @return true to continue processing frames, false to STOP processing frames!
    	 */
    	public boolean onAudioFrame(long offset, ByteBuffer data, int start, int sizeInBytes);
    }

    public static class DecodeFrameFailed extends RuntimeException {

    }

    public interface VideoFrameCallback {
    	/**
    	 * @param frameNum frame number
    	 * @param videoWidth width of the (rotated) frame
    	 * @param videoHeight height of the (rotated) frame
    	 * @param time expected presentation time for this frame
    	 * @param frameProvider class that knows how to hand out the data as needed.
    	 * @return true to continue reading frames, false to quit.
    	 */
    	public boolean onVideoFrame(long frameNum, int videoWidth, int videoHeight, long time, NativeDecoder.VideoFrameProvider frameProvider);
    }

    public interface VideoFrameProvider {
    	/**
    	 * 
    	 * @return the decoded frame
    	 */
    	public byte[] readFrame();
    	public void fillFrame(byte[] aBytes, int aOffset);
    }

	/**
	 * How a video's frames must be turned to show upright (the "rotate" value of its metadata, in
	 * degrees clockwise).
	 */
	public enum Rotate {
		r0, r90, r180, r270;

		/** The size of a frame of the given size once turned. */
		public Dimension rotateSize(Dimension size) {
			return this == r90 || this == r270 ? new Dimension(size.height, size.width) : new Dimension(size);
		}

		/**
		 * Copies a decoded YUV 4:2:0 frame (width x height, planes with the given row pitches) turned
		 * into out as I420: the Y plane, then U, then V. Returns false when out is too small.
		 */
		public boolean rotateFrame(byte[] out, int outLength, ByteBuffer y, ByteBuffer u, ByteBuffer v,
				int yPitch, int uPitch, int vPitch, int width, int height) {
			int cw = (width + 1) / 2;
			int ch = (height + 1) / 2;
			if (out == null || outLength > out.length || outLength < width * height + 2 * cw * ch) {
				return false;
			}
			copyPlane(out, 0, y, yPitch, width, height);
			copyPlane(out, width * height, u, uPitch, cw, ch);
			copyPlane(out, width * height + cw * ch, v, vPitch, cw, ch);
			return true;
		}

		private void copyPlane(byte[] out, int offset, ByteBuffer plane, int pitch, int w, int h) {
			boolean swap = this == r90 || this == r270;
			int outW = swap ? h : w;
			for (int row = 0; row < h; row++) {
				for (int col = 0; col < w; col++) {
					int ox;
					int oy;
					switch (this) {
						case r90:
							ox = h - 1 - row;
							oy = col;
							break;
						case r180:
							ox = w - 1 - col;
							oy = h - 1 - row;
							break;
						case r270:
							ox = row;
							oy = w - 1 - col;
							break;
						default:
							ox = col;
							oy = row;
							break;
					}
					out[offset + oy * outW + ox] = plane.get(row * pitch + col);
				}
			}
		}
	}
}
