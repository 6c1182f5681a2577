package org.libjpegturbo.turbojpeg;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the turbojpeg binding's decompressor (org.libjpegturbo.turbojpeg): decodes JPEG with
 * the JDK's ImageIO.
 */
public class TJDecompressor {

	private BufferedImage decoded;

	public TJDecompressor() {
	}

	public void setSourceImage(byte[] jpeg, int length) {
		try {
			decoded = ImageIO.read(new ByteArrayInputStream(jpeg, 0, length));
		} catch (IOException e) {
			throw new IllegalArgumentException("not a JPEG image", e);
		}
		if (decoded == null) {
			throw new IllegalArgumentException("not a JPEG image");
		}
	}

	public int getWidth() {
		return decoded.getWidth();
	}

	public int getHeight() {
		return decoded.getHeight();
	}

	public void decompress(BufferedImage dest, int flags) {
		java.awt.Graphics g = dest.getGraphics();
		g.drawImage(decoded, 0, 0, null);
		g.dispose();
	}

	public void close() throws TJException {
		decoded = null;
	}
}
