package com.lorromex;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The image of the mouse cursor as the native side captured it, with its hot spot. The bytes are
 * R,G,B,A for each pixel, after a 1-bit mask of 4 bytes per row when the type is maskAndRgba.
 */
public class MouseCursor {
	/** How the image bytes are laid out; ordinals match the native type numbers. */
	public enum ImgBytesType {
		maskAndRgba, rgba
	}

	public byte[] data;
	public ImgBytesType type;
	public Dimension size;
	public Point hotspot;
	private BufferedImage image;

	/** For cursors that draw themselves. */
	public MouseCursor() {
	}

	public MouseCursor(byte[] data, ImgBytesType type, int width, int height, int xHot, int yHot) {
		this.data = data;
		this.type = type;
		this.size = new Dimension(width, height);
		this.hotspot = new Point(xHot, yHot);
	}

	/** Reads a cursor in the layout that write() gives. */
	public MouseCursor(DataInputStream in) throws IOException {
		type = ImgBytesType.values()[in.readByte()];
		size = new Dimension(in.readShort(), in.readShort());
		hotspot = new Point(in.readShort(), in.readShort());
		data = new byte[in.readInt()];
		in.readFully(data);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(type.ordinal());
		out.writeShort(size.width);
		out.writeShort(size.height);
		out.writeShort(hotspot.x);
		out.writeShort(hotspot.y);
		out.writeInt(data.length);
		out.write(data);
	}

	/** Bit number bit (0 = highest) of a mask byte. */
	public static int getBit(byte b, int bit) {
		return (b >> (7 - bit)) & 1;
	}

	public Dimension getSize() {
		return size;
	}

	/** Where the cursor lies when its hot spot is at (x, y). */
	public Rectangle getBounds(int x, int y) {
		if (size == null) return new Rectangle(x, y, 0, 0);
		return new Rectangle(x - hotspot.x, y - hotspot.y, size.width, size.height);
	}

	public void paint(Graphics2D g, int x, int y) {
		// A cursor without image data (a hidden cursor) draws nothing.
		if (data == null || size == null) return;
		g.drawImage(getImage(), x - hotspot.x, y - hotspot.y, null);
	}

	public synchronized BufferedImage getImage() {
		if (image == null) {
			image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
			int start = type == ImgBytesType.maskAndRgba ? size.height * 4 : 0;
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					int o = start + (y * size.width + x) * 4;
					if (o + 3 >= data.length) continue;
					int r = data[o] & 0xFF, gr = data[o + 1] & 0xFF, b = data[o + 2] & 0xFF, a = data[o + 3] & 0xFF;
					image.setRGB(x, y, (a << 24) | (r << 16) | (gr << 8) | b);
				}
			}
		}
		return image;
	}
}
