package com.lorromex.play.stream;

import java.awt.Dimension;
import java.awt.Point;

/** One mouse position of a stream, with the button action and the cursor image when it changed. */
public class StreamPacket {
	/** In the order the recorder numbers them. */
	public enum ButtonAction {
		noAction, lDown, rDown, mDown
	}

	/** A cursor image: its bytes as the recorder captured them, their layout, size and hot spot. */
	public static class Cursor {
		/** In the order the recorder numbers them. */
		public enum ImageType {
			maskAndRgba, rgba
		}

		public byte[] imageBytes;
		public ImageType imageType;
		public Dimension size;
		public Point hotspot;
	}

	public short x;
	public short y;
	public long time;
	public ButtonAction buttonAction;
	public Cursor cursor;
	/** The size of the screen the position was taken on; null when not recorded. */
	public Dimension screenSize;
}
