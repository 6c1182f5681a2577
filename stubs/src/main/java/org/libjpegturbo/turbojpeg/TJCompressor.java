package org.libjpegturbo.turbojpeg;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Stand-in for the turbojpeg binding's compressor (org.libjpegturbo.turbojpeg): encodes JPEG with the
 * JDK's ImageIO. The subsampling setting is kept but ImageIO chooses its own.
 */
public class TJCompressor {

	private BufferedImage source;
	private int quality = 75;
	private int subsamp;
	private int compressedSize;

	public TJCompressor() {
	}

	public void setSourceImage(BufferedImage image, int x, int y, int width, int height) {
		if (image == null) {
			throw new IllegalArgumentException("no source image");
		}
		// JPEG has no alpha: the region is drawn onto an RGB image.
		BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(image.getSubimage(x, y, width, height), 0, 0, null);
		this.source = rgb;
	}

	public void setJPEGQuality(int quality) {
		this.quality = Math.max(1, Math.min(100, quality));
	}

	public void setSubsamp(int subsamp) {
		this.subsamp = subsamp;
	}

	public void compress(byte[] dest, int flags) throws TJException {
		if (source == null) {
			throw new TJException("no source image set");
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			writer.setOutput(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality / 100f);
			writer.write(null, new IIOImage(source, null, null), param);
		} catch (IOException e) {
			throw new TJException("JPEG compression failed", e);
		} finally {
			writer.dispose();
		}
		if (bytes.size() > dest.length) {
			throw new TJException("destination buffer too small: " + dest.length + " < " + bytes.size());
		}
		System.arraycopy(bytes.toByteArray(), 0, dest, 0, bytes.size());
		compressedSize = bytes.size();
	}

	public int getCompressedSize() {
		return compressedSize;
	}

	public void close() throws TJException {
		source = null;
	}
}
