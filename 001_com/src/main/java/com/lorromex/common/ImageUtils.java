/*
 * Static helpers for raster images: reading and writing through ImageIO, direct access to int
 * pixel buffers, mirroring, cropping, fit-and-center geometry, box, stack and Gaussian blurs, glow
 * and shadow effects, and small drawing routines. Reads go from readImageFile, readResourceImage
 * or the load wrappers into readImageStream, whose result is always redrawn by toCompatibleImage;
 * writes go from writeImage or writeJpegFile into writeImageWithMetadata. Every ImageIO read or
 * write path first sets ImageIO.setUseCache(false), which is a process-wide setting. Several
 * helpers (getPixels, pixelsOf, imageFromPixels, renderToPixels) hand out or wrap live backing
 * arrays, so writes through those arrays change the image that shares them.
 */
package com.lorromex.common;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.Kernel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.NodeList;

public class ImageUtils {
	/**
	 * Lowercase suffixes; getImageSuffix returns "jpeg" for a name ending in ".jpeg", so both JPEG
	 * spellings are listed.
	 */
	public static final String[] SUPPORTED_FORMATS = new String[] { "png", "gif", "jpeg", "jpg", "bmp" };

	/**
	 * Reverses each row in place. Only the five listed types are accepted because their rasters
	 * are either one byte array with three bytes per pixel or one int array with one packed pixel
	 * per element, which are the two layouts the helpers below handle.
	 */
	public static void mirrorInPlace(BufferedImage img) {
		if (img.getType() != BufferedImage.TYPE_3BYTE_BGR && img.getType() != BufferedImage.TYPE_INT_RGB
				&& img.getType() != BufferedImage.TYPE_INT_ARGB && img.getType() != BufferedImage.TYPE_INT_ARGB_PRE
				&& img.getType() != BufferedImage.TYPE_INT_BGR)
			throw new IllegalArgumentException("Unsupported image type: " + img.getType());
		// TYPE_3BYTE_BGR is the only accepted type with a byte buffer; the other four are backed
		// by DataBufferInt.
		if (img.getRaster().getDataBuffer() instanceof DataBufferByte) {
			byte[] rgb = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
			mirrorRgbBytes(rgb, rgb, img.getWidth(), img.getHeight());
		} else {
			int[] rgb = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
			mirrorPixels(rgb, rgb, img.getWidth(), img.getHeight(), false);
		}
	}

	/**
	 * Mirrors rows of packed three-byte pixels; width counts pixels, so a row spans width*3 bytes
	 * and both arrays must hold at least width*height*3 bytes.
	 */
	public static void mirrorRgbBytes(byte[] src, byte[] dst, int width, int height) {
		int y;
		if (src == dst) {
			for (y = 0; y < height; y++) {
				int lineStart = y * 3 * width;
				// Swapping stops at the row's middle byte. For width 4 the bound is 12/2 = 6, so x
				// takes 0 and 3, swapping pixel 0 with 3 and 1 with 2; for width 5 the bound is 7
				// and x = 6 is the middle pixel, which swaps with itself.
				for (int x = 0; x < width * 3 / 2; x += 3) {
					for (int i = 0; i < 3; i++) {
						byte b = src[lineStart + x + i];
						src[lineStart + x + i] = src[lineStart + width * 3 - 3 - x + i];
						src[lineStart + width * 3 - 3 - x + i] = b;
					}
				}
			}
		} else {
			for (y = 0; y < height; y++) {
				int lineStart = y * 3 * width;
				// Copying writes both mirrored positions per step, so src is read-only here and
				// each half of dst is filled from the opposite half of src.
				for (int x = 0; x < width * 3 / 2; x += 3) {
					dst[lineStart + x] = src[lineStart + width * 3 - 3 - x];
					dst[lineStart + x + 1] = src[lineStart + width * 3 - 3 - x + 1];
					dst[lineStart + x + 2] = src[lineStart + width * 3 - 3 - x + 2];
					dst[lineStart + width * 3 - 3 - x] = src[lineStart + x];
					dst[lineStart + width * 3 - 3 - x + 1] = src[lineStart + x + 1];
					dst[lineStart + width * 3 - 3 - x + 2] = src[lineStart + x + 2];
				}
			}
		}
	}

	// When ignoreAlpha is set, every mirrored pixel is made fully opaque.
	public static void mirrorPixels(int[] src, int[] dst, int width, int height, boolean ignoreAlpha) {
		// Each row of width ints is reversed; src and dst may be the same array, which selects the
		// swap loops.
		int x;
		if (!ignoreAlpha) {
			if (src == dst) {
				for (int y = 0; y < height; y++) {
					int lineStart = y * width;
					// Stopping before width/2 leaves the middle pixel of an odd-width row
					// untouched, which is already its mirrored position.
					for (x = 0; x < width / 2; x++) {
						int temp = src[lineStart + x];
						src[lineStart + x] = src[lineStart + width - 1 - x];
						src[lineStart + width - 1 - x] = temp;
					}
				}
			} else {
				for (int y = 0; y < height; y++) {
					int lineStart = y * width;
					// When copying, x runs up to width/2 inclusive so the middle pixel of an odd
					// row is also written; for width 5, x takes 0, 1 and 2.
					for (x = 0; x <= width / 2; x++) {
						dst[lineStart + x] = src[lineStart + width - 1 - x];
						dst[lineStart + width - 1 - x] = src[lineStart + x];
					}
				}
			}
		} else if (src == dst) {
			for (int y = 0; y < height; y++) {
				int lineStart = y * width;
				for (x = 0; x < width / 2; x++) {
					// Masking keeps RGB and subtracting 2^24 sets the top byte to 0xFF in two's
					// complement: 0x00123456 becomes 0xFF123456.
					int temp = (src[lineStart + x] & 0xFFFFFF) - 16777216;
					src[lineStart + x] = (src[lineStart + width - 1 - x] & 0xFFFFFF) - 16777216;
					src[lineStart + width - 1 - x] = temp;
				}
			}
		} else {
			for (int y = 0; y < height; y++) {
				int lineStart = y * width;
				for (x = 0; x <= width / 2; x++) {
					dst[lineStart + x] = (src[lineStart + width - 1 - x] & 0xFFFFFF) - 16777216;
					dst[lineStart + width - 1 - x] = (src[lineStart + x] & 0xFFFFFF) - 16777216;
				}
			}
		}
	}

	/**
	 * The image wraps the caller's array without copying, so later writes to pixels show in the
	 * image; the default RGB model reads each int as non-premultiplied ARGB, and pixels must hold
	 * at least width*height ints.
	 */
	public static BufferedImage imageFromPixels(int[] pixels, Dimension FrameSize) {
		ColorModel cm = ColorModel.getRGBdefault();
		DataBufferInt dbi = new DataBufferInt(pixels, pixels.length);
		WritableRaster raster = Raster.createWritableRaster(cm.createCompatibleSampleModel(FrameSize.width, FrameSize.height), dbi, null);
		return new BufferedImage(cm, raster, false, null);
	}

	public static BufferedImage imageFromArgbPixels(int[] pixels, Dimension FrameSize) {
		// Only red, green and blue masks are given, so the top byte of each int is ignored and
		// every pixel is drawn opaque; like imageFromPixels, the array is shared, not copied.
		ColorModel cm = new DirectColorModel(32, 16711680, 65280, 255);
		DataBufferInt dbi = new DataBufferInt(pixels, pixels.length);
		WritableRaster raster = Raster.createWritableRaster(cm.createCompatibleSampleModel(FrameSize.width, FrameSize.height), dbi, null);
		return new BufferedImage(cm, raster, false, null);
	}

	/**
	 * Returns the live backing array and works only for images whose raster uses a DataBufferInt;
	 * any other buffer fails the cast.
	 */
	public static int[] pixelsOf(BufferedImage im) {
		return ((DataBufferInt) im.getRaster().getDataBuffer()).getData();
	}

	/**
	 * When the item wraps a BufferedImage, its pixels come straight from getPixels, which for ARGB
	 * types is the image's own array, so writing to the result then alters that image.
	 */
	public static int[] renderToPixels(Drawable item) {
		if ((item instanceof ImageDrawable)) {
			Image image = ((ImageDrawable) item).getImage();
			if ((image instanceof BufferedImage)) {
				return getPixels((BufferedImage) image);
			}
		}
		// As INT_ARGB, getPixels returns this image's own backing array.
		BufferedImage screenImage = new BufferedImage(item.getWidth3(), item.getHeight3(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = screenImage.createGraphics();
		item.draw(g);
		g.dispose();
		return getPixels(screenImage);
	}

	/**
	 * ARGB and premultiplied ARGB give their backing array, which the caller then shares with the
	 * image; every other type gives a fresh array converted by getRGB to default ARGB, so writes
	 * to it do not reach the image.
	 */
	public static int[] getPixels(BufferedImage image) {
		if (hasIntPixels(image)) {
			return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		}
		// The row stride passed to getRGB equals the width, so the array is filled row by row
		// without gaps.
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
		return pixels;
	}

	/**
	 * Returns null for null input; the copy never shares pixel storage with the source.
	 */
	public static BufferedImage copyImage(BufferedImage image) {
		if (image == null)
			return null;
		// The int array is copied before it is wrapped, so the copy keeps the source's color model
		// and premultiplied state but owns its own pixels.
		if (hasIntPixels(image)) {
			int[] pixels = getPixels(image);
			int[] pixelsCopy = new int[pixels.length];
			System.arraycopy(pixels, 0, pixelsCopy, 0, pixels.length);
			ColorModel cm = image.getColorModel();
			WritableRaster raster = Raster.createWritableRaster(cm.createCompatibleSampleModel(image.getWidth(), image.getHeight()), new DataBufferInt(pixelsCopy, pixelsCopy.length), null);
			return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
		}
		// getPixels already returned a fresh array here, and the model ignores
		// the alpha byte that getRGB set.
		if (image.getType() == BufferedImage.TYPE_INT_RGB) {
			return imageFromArgbPixels(getPixels(image), new Dimension(image.getWidth(), image.getHeight()));
		}
		// Every remaining type is drawn onto a new ARGB image, converting through the graphics
		// pipeline.
		BufferedImage imageCopy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		imageCopy.getGraphics().drawImage(image, 0, 0, null);
		return imageCopy;
	}

	public static BufferedImage loadGifResource(String resourceName) {
		return loadImageFromResourceDir(resourceName, "GIF", "/com/lorromex/images/");
	}

	public static BufferedImage loadPngResource(String resourceName) {
		return loadImageFromResourceDir(resourceName, "PNG", "/com/lorromex/images/");
	}

	public static BufferedImage loadImageFromResourceDir(String resourceName, String type, String dir) {
		return readResourceImage(type, dir + resourceName);
	}

	/**
	 * Loads through the class loader relative to the root of the classpath; any failure, including
	 * reader lookup or decoding, surfaces as IllegalArgumentException naming the path.
	 */
	public static BufferedImage readResourceImage(String type, String filePath) {
		try {
			InputStream ins = ImageUtils.class.getResourceAsStream(filePath);
			try {
				return readImageStream(type, ins);
			} finally {
				ins.close();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to read " + type + " from resource: " + filePath, e);
		}
	}

	/**
	 * Takes the last three characters of the name as the suffix, so "photo.jpeg" gives "peg",
	 * mapped to "jpeg", and "a.png" gives "png"; case is kept as written and a name shorter than
	 * three characters throws StringIndexOutOfBoundsException.
	 */
	public static String getImageSuffix(String filename) {
		String suffix = filename.substring(filename.length() - 3);
		if (suffix.equals("peg"))
			suffix = "jpeg";
		return suffix;
	}

	/**
	 * Wraps readImageFile and turns any Throwable, including errors, into a null result, so
	 * callers must check for null rather than catch.
	 */
	public static BufferedImage readImage(Path path) {
    	BufferedImage image = null;
    	try {
    		image = readImageFile(path.toFile());
    	} catch (Throwable ignored) {
    	}
    	return image;
    }

	public static BufferedImage readImageFile(File file) {
		String type = getImageSuffix(file.getName());
		try {
			InputStream ins = new FileInputStream(file);
			try {
				return readImageStream(type, ins);
			} finally {
				ins.close();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to read image with type: " + type + " from file: " + file, e);
		}
	}

	/**
	 * Reads the text entries of the first image in the file into a keyword-to-value map, the same
	 * entry shape that createTextMetadata writes, so PNG attributes written with
	 * writeImageWithMetadata can be read back here.
	 */
	public static Map readImageMetadata(File file) {
		String type = getImageSuffix(file.getName());
		Map attributes = new HashMap();
		try {
			InputStream ins = new FileInputStream(file);
			try {
				// Disables ImageIO's disk cache so streams are buffered in memory.
				ImageIO.setUseCache(false);
				Iterator iterator = ImageIO.getImageReadersBySuffix(type);
				if (!iterator.hasNext()) {
					throw new IllegalStateException("No readers found for type " + type);
				}
				ImageReader reader = (ImageReader) iterator.next();
				ImageInputStream iis = ImageIO.createImageInputStream(ins);
				try {
					reader.setInput(iis);
					// The format-neutral "javax_imageio_1.0" tree lists text chunks as TextEntry
					// elements with keyword and value attributes whatever the file format; a later
					// entry with the same keyword replaces an earlier one in the map.
					IIOMetadataNode node = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_1.0");
					NodeList nodes = node.getElementsByTagName("TextEntry");
					for (int i = 0; i < nodes.getLength(); i++) {
						node = (IIOMetadataNode) nodes.item(i);
						attributes.put(node.getAttribute("keyword"), node.getAttribute("value"));
					}
				} finally {
					reader.dispose();
					if (iis != null)
						iis.close();
				}
			} finally {
				ins.close();
			}
			return attributes;
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to read image metadata with type: " + type + " from file: " + file, e);
		}
	}

	/**
	 * Uses the first reader registered for the suffix and decodes only image 0. The stream is not
	 * closed here; callers close it in their own finally blocks.
	 */
	public static BufferedImage readImageStream(String type, InputStream ins) {
		try {
			// ImageIO then buffers the stream in memory rather than in a temporary file.
			ImageIO.setUseCache(false);
			Iterator iterator = ImageIO.getImageReadersBySuffix(type);
			if (!iterator.hasNext()) {
				throw new IllegalStateException("No readers found for type " + type);
			}
			ImageReader reader = (ImageReader) iterator.next();
			ImageInputStream iis = ImageIO.createImageInputStream(ins);
			try {
				reader.setInput(iis);
				BufferedImage bufferedImage = reader.read(0);
				// The decoded image is redrawn into a screen-compatible image, so the returned
				// type follows the default screen configuration rather than the file's own layout.
				return toCompatibleImage(bufferedImage);
			} finally {
				reader.dispose();
				if (iis != null)
					iis.close();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to read " + type + " from stream.", e);
		}
	}

	/**
	 * ARGB images are first flattened to INT_RGB because JPEG stores no alpha channel; other types
	 * are passed to the writer unchanged.
	 */
	public static void writeJpegFile(Path path, BufferedImage image) throws IOException {
		BufferedImage imageToWrite = image;
		if (hasIntPixels(image)) {
			imageToWrite = toRgbImage(image);
		}

		try (OutputStream out = Files.newOutputStream(path)) {
			writeImage(out, imageToWrite, "jpg");
		}
	}

	/**
	 * Same as writeJpegFile, but any failure is logged with the path instead of thrown.
	 */
	public static void writeJpegLogged(Path path, BufferedImage image) {
		try {
			writeJpegFile(path, image);
		} catch (Exception e) {
			Logger3.logError(e, "Failed to write .jpg to \"%s\".", path);
		}
	}

	public static void writeImage(OutputStream ous, BufferedImage bufferedImage, String type) throws IOException {
		writeImageWithProgress(ous, bufferedImage, type, null);
	}

	public static void writeImageWithProgress(OutputStream ous, BufferedImage bufferedImage, String type, ProgressHandler handler) throws IOException {
		writeImageWithMetadata(ous, bufferedImage, type, null, handler);
	}

	/**
	 * Writes through the first writer registered for the suffix. Text attributes are only accepted
	 * for PNG; with any other type and a non-empty map, IOException is raised before anything is
	 * written, and the finally block still disposes the writer and closes the stream.
	 */
	public static void writeImageWithMetadata(OutputStream ous, BufferedImage bufferedImage, String type, Map attributes, ProgressHandler handler) throws IOException {
		ImageIO.setUseCache(false);
		Iterator iterator = ImageIO.getImageWritersBySuffix(type);
		if (!iterator.hasNext()) {
			throw new IllegalStateException("No writers found for type " + type);
		}
		ImageWriter writer = (ImageWriter) iterator.next();
		WriteProgressListener progressListener = null;
		// The listener is created and attached only when a handler is given; it forwards the
		// writer's progress events to the handler.
		if (null != handler)
			progressListener = new WriteProgressListener(handler);
		if (null != handler)
			writer.addIIOWriteProgressListener(progressListener);
		ImageOutputStream ios = ImageIO.createImageOutputStream(ous);
		try {
			writer.setOutput(ios);
			// Metadata is built after setOutput, from the writer's default metadata for this
			// image's type, so it matches what the writer would produce on its own.
			IIOMetadata metadata = createTextMetadata(writer, bufferedImage, attributes);
			if ((metadata != null) && (!type.equalsIgnoreCase("png")))
				throw new IOException("Metadata only works when writing png");
			if (metadata == null) {
				writer.write(bufferedImage);
			} else {
				writer.write(metadata, new IIOImage(bufferedImage, null, metadata), writer.getDefaultWriteParam());
			}
		} finally {
			writer.dispose();
			if (ios != null)
				ios.close();
		}
		if (null != handler)
			writer.removeIIOWriteProgressListener(progressListener);
	}

	/**
	 * Returns null for a null or empty map, which makes the caller use the plain write. Keys and
	 * values are cast to String, so any other type throws ClassCastException.
	 */
	private static IIOMetadata createTextMetadata(ImageWriter writer, BufferedImage image, Map attributes) throws IIOInvalidTreeException {
		if ((attributes == null) || (attributes.isEmpty())) {
			return null;
		}
		ImageTypeSpecifier type = ImageTypeSpecifier.createFromRenderedImage(image);
		IIOMetadata metadata = writer.getDefaultImageMetadata(type, writer.getDefaultWriteParam());
		IIOMetadataNode textEntry;
		IIOMetadataNode textNode;
		IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
		Iterator iterator = attributes.entrySet().iterator();
		// Each attribute becomes its own Text node holding one TextEntry, appended to the root
		// after every iteration; mergeTree then adds them to the default metadata.
		for (; iterator.hasNext(); root.appendChild(textNode)) {
			Map.Entry entry = (Map.Entry) iterator.next();
			textEntry = new IIOMetadataNode("TextEntry");
			textEntry.setAttribute("keyword", (String) entry.getKey());
			textEntry.setAttribute("value", (String) entry.getValue());
			textNode = new IIOMetadataNode("Text");
			textNode.appendChild(textEntry);
		}
		metadata.mergeTree("javax_imageio_1.0", root);
		return metadata;
	}

	/**
	 * Copies the image into one created by the default screen's configuration with the same size
	 * and transparency, which lets the image use the screen's native pixel layout when drawn.
	 */
	private static BufferedImage toCompatibleImage(BufferedImage bufferedImage) {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration deviceConfig = device.getDefaultConfiguration();
		BufferedImage compatibleImage = deviceConfig.createCompatibleImage(bufferedImage.getWidth(), bufferedImage.getHeight(), bufferedImage.getTransparency());
		Graphics2D g2d = compatibleImage.createGraphics();
		g2d.drawImage(bufferedImage, 0, 0, null);
		g2d.dispose();
		return compatibleImage;
	}

	/**
	 * Runs the image's producer through a ColorKeyFilter built from color and lets the default
	 * Toolkit create the filtered image from that producer.
	 */
	public static Image tint(Image image, Color color) {
		ImageFilter filter = new ColorKeyFilter(color);
		ImageProducer producer = new FilteredImageSource(image.getSource(), filter);
		return Toolkit.getDefaultToolkit().createImage(producer);
	}

	/**
	 * Adds 2*padding on each side: 100x50 with padding 5 gives 120x70, matching the 2*glowSize
	 * offset createGlowImage draws at.
	 */
	public static Dimension paddedSize(int width, int height, int padding) {
		return new Dimension(width + 4 * padding, height + 4 * padding);
	}

	/**
	 * Moves the point up and left by half the padding, using integer division: (10,10) with
	 * padding 5 becomes (8,8).
	 */
	public static Point insetPoint(Point point, int padding) {
		return new Point(point.x - padding / 2, point.y - padding / 2);
	}

	public static BufferedImage createShadowFromImage(Image image, int width) {
		return createShadow(new ImageDrawable(image), width);
	}

	/**
	 * Builds a shadow with DropShadow at half the given width, then erases the item's own shape
	 * from it.
	 */
	public static BufferedImage createShadow(Drawable item, int width) {
		BufferedImage im = new DropShadow(width / 2, 0.9F, Color.BLACK).createShadowImage(item);
		Graphics2D g = im.createGraphics();
		// DstOut clears the destination wherever the item draws, and the translate by width/2
		// places the item at that offset, so only the part of the shadow outside the item's shape
		// survives.
		g.setComposite(AlphaComposite.DstOut);
		g.translate(width / 2, width / 2);
		item.draw(g);
		return im;
	}

	/**
	 * Makes a blurred black silhouette of the image on a canvas padded by 2*glowSize on each side,
	 * so the blur has room to spread without being cut at the edges.
	 */
	public static BufferedImage createGlowImage(Image imageToGlow, int glowSize) {
		Dimension size = paddedSize(imageToGlow.getWidth(null), imageToGlow.getHeight(null), glowSize);
		BufferedImage bufferedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = bufferedImage.createGraphics();
		// The image is drawn at 2*glowSize on both axes, centering it in the padded canvas from
		// paddedSize.
		graphics.drawImage(imageToGlow, glowSize * 2, glowSize * 2, null);
		// SrcIn keeps the destination's alpha and replaces its color with the fill color, so the
		// fill turns every drawn pixel black and leaves transparent pixels empty.
		graphics.setComposite(AlphaComposite.SrcIn);
		graphics.setColor(Color.BLACK);
		graphics.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
		graphics.dispose();
		// The Gaussian blur is separable, so a horizontal pass followed by a vertical pass gives
		// the full 2D blur; glowSize must be at least 1 or gaussianBlurOp throws.
		BufferedImage src = gaussianBlurOp(glowSize, true).filter(bufferedImage, null);
		return gaussianBlurOp(glowSize, false).filter(src, null);
	}

	public static BufferedImage createGlowFromImage(Image image, int glowSize) {
		return createGlow(new ImageDrawable(image), glowSize);
	}

	/**
	 * Draws the item's dark silhouette and then cuts the item itself out of it at a different
	 * offset, leaving only a dark fringe; the canvas is padded by 2*glowSize on each side.
	 */
	public static BufferedImage createGlow(Drawable item, int glowSize) {
		Dimension size = paddedSize(item.getWidth3(), item.getHeight3(), glowSize);
		BufferedImage bufferedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D canvas = bufferedImage.createGraphics();
		// The silhouette sits at 3*glowSize-1 while the cut-out below is drawn at 2*glowSize; with
		// glowSize 4 these are 11 and 8, so the silhouette is 3 pixels right and down of the
		// erased copy.
		canvas.translate(glowSize * 3 - 1, glowSize * 3 - 1);
		item.draw(canvas);
		canvas.translate(-(glowSize * 3 - 1), -(glowSize * 3 - 1));
		// The fill turns the drawn item black at 70% of its alpha and leaves
		// empty pixels empty.
		canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, 0.7F));
		canvas.setColor(Color.BLACK);
		canvas.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
		// DstOut clears the canvas wherever the item draws, so after the translate the item's
		// shape at 2*glowSize is removed from the silhouette.
		canvas.setComposite(AlphaComposite.DstOut);
		canvas.translate(glowSize * 2, glowSize * 2);
		item.draw(canvas);
		canvas.dispose();
		return bufferedImage;
	}

	/**
	 * Builds a one-dimensional normalized Gaussian kernel of 2*radius+1 taps with sigma =
	 * radius/3, laid out as a row or a column; radius below 1 throws IllegalArgumentException.
	 */
	public static ConvolveOp gaussianBlurOp(int radius, boolean horizontal) {
		if (radius < 1)
			throw new IllegalArgumentException("Radius must be >= 1");
		int size = radius * 2 + 1;
		float[] data = new float[size];
		float sigma = radius / 3.0F;
		float twoSigmaSquare = 2.0F * sigma * sigma;
		// This is the Gaussian normalization factor; the division by total below rescales the
		// weights to sum to 1 anyway.
		float sigmaRoot = (float) Math.sqrt(twoSigmaSquare * 3.141592653589793D);
		float total = 0.0F;
		for (int i = -radius; i <= radius; i++) {
			float distance = i * i;
			int index = i + radius;
			data[index] = ((float) Math.exp(-distance / twoSigmaSquare) / sigmaRoot);
			total += data[index];
		}
		// For radius 3 (sigma 1) the raw weights are proportional to 1, 0.607, 0.135 and 0.011 for
		// distances 0 to 3, summing to about 2.506, so the center tap becomes about 0.399.
		for (int i = 0; i < data.length; i++) {
			data[i] /= total;
		}
		Kernel kernel = null;
		if (horizontal)
			kernel = new Kernel(size, 1, data);
		else {
			kernel = new Kernel(1, size, data);
		}
		// Edge condition 1 is ConvolveOp.EDGE_NO_OP, which copies the source's border pixels
		// unfiltered where the kernel would extend past the image.
		return new ConvolveOp(kernel, 1, null);
	}

	/**
	 * Reads the live int buffer, so the source must be DataBufferInt-backed. The region is clamped
	 * at the right and bottom edges: x = 90 and width 20 on a 100-wide image gives width 10.
	 */
	public static BufferedImage cropImage(BufferedImage buffered, int x, int y, int width, int height) {
		int[] pixels = ((DataBufferInt) buffered.getRaster().getDataBuffer()).getData();
		int imageWidth = buffered.getWidth();
		int imageHeight = buffered.getHeight();
		if (x + width > imageWidth) {
			width = imageWidth - x;
		}
		if (y + height > imageHeight) {
			height = imageHeight - y;
		}
		// The flag is true only for ARGB types, which then get an alpha-aware model; all others
		// get the model that ignores the top byte.
		return cropPixels(pixels, imageWidth, x, y, width, height, hasIntPixels(buffered));
	}

	/**
	 * Copies a width x height region out of a packed pixel array whose rows are imageWidth long,
	 * then wraps the new array, so the result does not share storage with pixels.
	 */
	public static BufferedImage cropPixels(int[] pixels, int imageWidth, int x, int y, int width, int height, boolean isRgb) {
		int[] newPixelArray = new int[width * height];
		int pos = 0;
		for (int yy = 0; yy < height; yy++) {
			int index = (y + yy) * imageWidth + x;
			for (int xx = 0; xx < width; xx++) {
				newPixelArray[(pos++)] = pixels[index];
				index++;
			}
		}
		return isRgb ? imageFromPixels(newPixelArray, new Dimension(width, height)) : imageFromArgbPixels(newPixelArray, new Dimension(width, height));
	}

	/**
	 * Reads the region from a buffer of four bytes per pixel, jumping to each row start because
	 * the region's rows are not contiguous; getInt uses the buffer's own byte order and advances
	 * the position, which is left after the last pixel read.
	 */
	public static BufferedImage cropFromBuffer(ByteBuffer buffer, int imageWidth, int x, int y, int width, int height) {
		int[] newPixelArray = new int[width * height];
		int pos = 0;
		for (int yy = 0; yy < height; yy++) {
			buffer.position(((y + yy) * imageWidth + x) * 4);
			for (int xx = 0; xx < width; xx++) {
				newPixelArray[(pos++)] = buffer.getInt();
			}
		}

		return imageFromPixels(newPixelArray, new Dimension(width, height));
	}

	/**
	 * Fits with forceEven on and no upscaling limit, through computeFitSimple.
	 */
	public static ScaledPosition computeFit(Dimension sourceSize, Dimension containerSize) {
		return computeFitSimple(sourceSize.width, sourceSize.height, containerSize.width, containerSize.height, false);
	}

	public static ScaledPosition computeFitForImage(BufferedImage sourceImage, Dimension containerSize) {
		return computeFitForSize(sourceImage, containerSize.width, containerSize.height);
	}

	public static ScaledPosition computeFitForSize(BufferedImage sourceImage, int width, int height) {
		return computeFitSimple(sourceImage.getWidth(), sourceImage.getHeight(), width, height, false);
	}

	public static ScaledPosition computeFitKeepEven(Dimension sourceSize, Dimension containerSize, boolean keepSmall) {
		return computeFitSimple(sourceSize.width, sourceSize.height, containerSize.width, containerSize.height, keepSmall);
	}

	public static ScaledPosition computeFitWithOptions(Dimension sourceSize, Dimension containerSize, boolean keepSmall, boolean forceEven,
			boolean alwaysExact) {
		return computeFitCore(sourceSize.width, sourceSize.height, containerSize.width, containerSize.height, keepSmall, forceEven,
				alwaysExact);
	}

	public static ScaledPosition computeFitForImageKeepEven(BufferedImage sourceImage, int width, int height, boolean keepSmall) {
		return computeFitSimple(sourceImage.getWidth(), sourceImage.getHeight(), width, height, keepSmall);
	}

	/**
	 * Always forces even dimensions and never forces an exact fit, so sources smaller than the
	 * container keep their size.
	 */
	public static ScaledPosition computeFitSimple(int sourceWidth, int sourceHeight, int containerWidth, int containerHeight, boolean dontScaleUp) {
		return computeFitCore(sourceWidth, sourceHeight, containerWidth, containerHeight, dontScaleUp, true, false);
	}

	// Scales the source to fit the container and centers it; the result holds the target rectangle and the scale factor.
	public static ScaledPosition computeFitCore(int sourceWidth, int sourceHeight, int containerWidth, int containerHeight, boolean dontScaleUp,
			boolean forceEven, boolean alwaysExact) {
		// Example: 2000x1000 into 1000x600 gives fitWidth 0.5 and fitHeight 0.6, so the width
		// limits the scale, newHeight = 500 and newWidth = 1000, and the result is placed at
		// (0,50) with scale 0.5.
		float ratio = sourceWidth * 1.0F / sourceHeight;
		float fitWidth = containerWidth * 1.0F / sourceWidth;
		float fitHeight = containerHeight * 1.0F / sourceHeight;
		float transform = 1.0F;
		int newWidth;
		int newHeight;
		// With dontScaleUp, a source no wider and strictly shorter than the container keeps its
		// size and scale 1; 640x480 in 1280x720 is centered at (320,120).
		if ((dontScaleUp) && (sourceWidth <= containerWidth) && (sourceHeight < containerHeight)) {
			newWidth = sourceWidth;
			newHeight = sourceHeight;
		} else {

			// Without alwaysExact only downscaling happens, when either fit ratio is below 1; with
			// it, any ratio other than 1 triggers a scale, so small sources are enlarged too.
			boolean doScale = alwaysExact ? (fitHeight != 1.0D) || (fitWidth != 1.0D) : (fitHeight < 1.0D) || (fitWidth < 1.0D);

			if (doScale) {
				// The ratios are compared after truncation to thousandths, so fits within 0.001 of
				// each other count as equal and take the width-limited branch below.
				if ((int) (fitHeight * 1000.0F) < (int) (fitWidth * 1000.0F)) {
					newWidth = Math.round(sourceWidth * fitHeight);
					// A size one short of the container is bumped to fill it exactly, and with
					// forceEven an odd size is bumped up to the next even number.
					if ((newWidth == containerWidth - 1) || ((newWidth % 2 != 0) && (forceEven))) {
						newWidth++;
					}
					// The scale is recomputed from the adjusted width so the other side and the
					// returned scale follow that rounding.
					transform = newWidth * 1.0F / sourceWidth;
					newHeight = Math.round(sourceHeight * transform);
					// A derived size one over the container is trimmed back to it before the even
					// and one-short adjustments.
					if (containerHeight == newHeight - 1) {
						newHeight--;
					}
					if ((newHeight == containerHeight - 1) || ((newHeight % 2 != 0) && (forceEven)))
						newHeight++;
				} else {
					newHeight = Math.round(sourceHeight * fitWidth);
					if ((newHeight == containerHeight - 1) || ((newHeight % 2 != 0) && (forceEven))) {
						newHeight++;
					}
					transform = newHeight * 1.0F / sourceHeight;
					newWidth = Math.round(sourceWidth * transform);
					if (containerWidth == newWidth - 1) {
						newWidth--;
					}
					if ((newWidth == containerWidth - 1) || ((newWidth % 2 != 0) && (forceEven)))
						newWidth++;
				}
			} else {
				newWidth = sourceWidth;
				newHeight = sourceHeight;
			}
		}
		// Centering uses integer division, so an odd leftover puts the extra pixel on the right or
		// bottom side.
		int x = (containerWidth - newWidth) / 2;
		int y = (containerHeight - newHeight) / 2;
		ScaledPosition result = new ScaledPosition();
		result.position = new Rectangle(x, y, newWidth, newHeight);
		// bounds refers to the same Rectangle object as position, and size is taken from it, so
		// changing one rectangle changes both fields.
		result.bounds = result.position;
		result.size = result.position.getSize();
		result.scale = transform;
		return result;
	}

	public static Dimension scaleDimensionByFit(Dimension size, ScaledPosition scaledPosition, boolean keepEven) {
		return scaleDimension(size, scaledPosition.scale, keepEven);
	}

	/**
	 * Each side is rounded, then bumped up by one if odd when keepEven is set: 101x50 at 0.5 gives
	 * 51x25, which becomes 52x26.
	 */
	public static Dimension scaleDimension(Dimension size, float scalePercent, boolean keepEven) {
		int newWidth = Math.round(size.width * scalePercent);
		int newHeight = Math.round(size.height * scalePercent);
		if ((keepEven) && (newWidth % 2 != 0))
			newWidth++;
		if ((keepEven) && (newHeight % 2 != 0))
			newHeight++;
		return new Dimension(newWidth, newHeight);
	}

	public static Point transformPointByFit(Point point, ScaledPosition scaledPosition) {
		return transformPoint(point, scaledPosition.scale, scaledPosition.position.x, scaledPosition.position.y);
	}

	/**
	 * Scales first, rounds, then translates: (10,20) at scale 0.5 with a shift of (0,50) becomes
	 * (5,60).
	 */
	public static Point transformPoint(Point point, float scale, int translateX, int translateY) {
		int x = Math.round(point.x * scale) + translateX;
		int y = Math.round(point.y * scale) + translateY;
		return new Point(x, y);
	}

	/**
	 * Uses the same round-then-bump rule as scaleDimension for the size; the origin is scaled and
	 * shifted like transformPoint.
	 */
	public static Rectangle transformRectangle(Rectangle rectangle, float scale, int translateX, int translateY, boolean keepEven) {
		int x = Math.round(rectangle.x * scale) + translateX;
		int y = Math.round(rectangle.y * scale) + translateY;
		int newWidth = Math.round(rectangle.width * scale);
		int newHeight = Math.round(rectangle.height * scale);
		if ((keepEven) && (newWidth % 2 != 0))
			newWidth++;
		if ((keepEven) && (newHeight % 2 != 0))
			newHeight++;
		return new Rectangle(x, y, newWidth, newHeight);
	}

	/**
	 * Keeps full double precision, so no rounding or even-size adjustment is applied.
	 */
	public static Rectangle2D transformRectangle2D(Rectangle2D rectangle, float scale, int translateX, int translateY) {
		double x = rectangle.getX() * scale + translateX;
		double y = rectangle.getY() * scale + translateY;
		double newWidth = rectangle.getWidth() * scale;
		double newHeight = rectangle.getHeight() * scale;
		return new Rectangle2D.Double(x, y, newWidth, newHeight);
	}

	/**
	 * Box-blurs all four channels of img into blurred, creating a same-model image when blurred is
	 * null; img itself is not changed.
	 */
	public static BufferedImage stackBlurInto(BufferedImage img, BufferedImage blurred, int radius) {
		int originalWidth = img.getWidth();
		int originalHeight = img.getHeight();
		if (blurred == null) {
			// The new image shares img's color model, so the data elements read from img can be
			// written back to it unchanged.
			blurred = createCompatibleImage2(img, null);
		}

		int[] rgb = new int[originalWidth * originalHeight];
		int[] ba = new int[originalWidth * originalHeight];

		getPixelsInto(img, 0, 0, originalWidth, originalHeight, rgb);

		// Each pass writes its output transposed, so two passes blur both directions.
		boxBlurPass(rgb, ba, originalWidth, originalHeight, radius);
		boxBlurPass(ba, rgb, originalHeight, originalWidth, radius);

		setPixelsFrom(blurred, 0, 0, originalWidth, originalHeight, rgb);
		return blurred;
	}

	/**
	 * Draws a line ending in a filled triangular head, with the stroke restored afterwards; equal
	 * points return at once, since their zero distance would make the scale below divide by zero.
	 */
	public static void drawArrow(Graphics2D g2, int width, Point start, Point end) {
		if (start.equals(end))
			return;
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		double oldLength = start.distance(end);
		// The line is shortened by width*3/4 pixels, in integer arithmetic, so its square butt end
		// does not show past the arrow's tip; width 4 shortens it by 3.
		double scale = (oldLength - width * 3 / 4) / oldLength;
		Point endShortened = new Point(end);
		endShortened.x = ((int) (start.x + scale * (endShortened.x - start.x)));
		endShortened.y = ((int) (start.y + scale * (endShortened.y - start.y)));
		g2.drawLine(start.x, start.y, endShortened.x, endShortened.y);
		int dx = endShortened.x - start.x;
		int dy = endShortened.y - start.y;
		double length = start.distance(endShortened);

		// Stepping back a fraction a along the line and a sideways gives points 15 pixels behind
		// the tip and 15 pixels to either side, so the head is 15 deep and 30 wide.
		double a = 15.0D / length;
		Point par1 = new Point(start.x + (int) ((1.0D - a) * dx + a * dy), start.y + (int) ((1.0D - a) * dy - a * dx));
		Point par2 = new Point(start.x + (int) ((1.0D - a) * dx - a * dy), start.y + (int) ((1.0D - a) * dy + a * dx));

		g2.drawPolygon(new int[] { endShortened.x, par1.x, par2.x }, new int[] { endShortened.y, par1.y, par2.y }, 3);
		g2.fillPolygon(new int[] { endShortened.x, par1.x, par2.x }, new int[] { endShortened.y, par1.y, par2.y }, 3);
		g2.setStroke(oldStroke);
	}

	/**
	 * Creates an empty image the same size as the source with the given model, or the source's own
	 * model when newCm is null.
	 */
	private static BufferedImage createCompatibleImage2(BufferedImage image, ColorModel newCm) {
		ColorModel cm = newCm != null ? newCm : image.getColorModel();

		return new BufferedImage(cm, cm.createCompatibleWritableRaster(image.getWidth(), image.getHeight()), cm.isAlphaPremultiplied(), null);
	}

	/**
	 * Fills pixels with a w x h block read row by row. For int-packed types it copies raw data
	 * elements, with no color conversion; for other types it uses getRGB, which converts to
	 * default ARGB.
	 */
	private static int[] getPixelsInto(BufferedImage img, int x, int y, int w, int h, int[] pixels) {
		if ((w == 0) || (h == 0)) {
			return new int[0];
		}

		if (pixels == null)
			pixels = new int[w * h];
		else if (pixels.length < w * h) {
			throw new IllegalArgumentException("pixels array must have a length >= w*h");
		}

		// For INT_RGB the top byte of each element read this way is whatever the raster holds, not
		// an alpha value.
		if (usesDataElements(img)) {
			return (int[]) img.getRaster().getDataElements(x, y, w, h, pixels);
		}
		return img.getRGB(x, y, w, h, pixels, 0, w);
	}

	/**
	 * Mirror of getPixelsInto: writes a w x h block, as raw data elements for int-packed types and
	 * through setRGB otherwise; a null array or an empty area does nothing.
	 */
	private static void setPixelsFrom(BufferedImage img, int x, int y, int w, int h, int[] pixels) {
		if ((pixels == null) || (w == 0) || (h == 0)) {
			return;
		}
		if (pixels.length < w * h) {
			throw new IllegalArgumentException("pixels array must have a length >= w*h");
		}

		if (usesDataElements(img))
			img.getRaster().setDataElements(x, y, w, h, pixels);
		else
			img.setRGB(x, y, w, h, pixels, 0, w);
	}

	// Blurs the RGB channels in place (alpha is kept); only images with int pixel buffers are changed.
	public static void stackBlur(BufferedImage image, int radius) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pix = getPixels(image);
		int widthMinus1 = width - 1;
		int heightMinus1 = height - 1;
		int size = width * height;
		// divSum is the window length; each horizontal and vertical pass weights neighbors by
		// radius+1-|i|, a triangle that peaks at the center pixel.
		int divSum = radius + radius + 1;

		int[] r = new int[size];
		int[] g = new int[size];
		int[] b = new int[size];

		int[] vmin = new int[Math.max(width, height)];

		// divisor is (radius+1)^2, the sum of the triangle weights: radius 2 gives weights
		// 1,2,3,2,1, which sum to 9.
		int divSumCeil = divSum + 1 >> 1;
		int divisor = divSumCeil * divSumCeil;

		// dv maps a weighted channel sum straight to its average, and the largest sum,
		// 255*divisor, stays inside the table.
		int[] dv = new int[256 * divisor];
		for (int i = 0; i < 256 * divisor; i++) {
			dv[i] = (i / divisor);
		}
		int yi = 0;
		int yw = 0;

		// The ring buffer holds the divSum pixels of the current window; stackpointer marks its
		// center and advances modulo divSum as the window slides.
		int[][] stack = new int[divSum][3];

		int radiusPlus1 = radius + 1;

		for (int y = 0; y < height; y++) {
			int br = 0;
			int bg = 0;
			int bb = 0;
			int routsum = 0;
			int goutsum = 0;
			int boutsum = 0;
			int rinsum = 0;
			int ginsum = 0;
			int binsum = 0;

			// Pixels left of the row start are clamped to column 0 and those past its end to the
			// last column, so edge pixels are repeated.
			for (int i = -radius; i <= radius; i++) {
				int p = pix[(yi + Math.min(widthMinus1, Math.max(i, 0)))];
				int[] sir = stack[(i + radius)];
				sir[0] = ((p & 0xFF0000) >> 16);
				sir[1] = ((p & 0xFF00) >> 8);
				sir[2] = (p & 0xFF);

				int rbs = radiusPlus1 - Math.abs(i);
				br += sir[0] * rbs;
				bg += sir[1] * rbs;
				bb += sir[2] * rbs;

				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}
			}

			int stackpointer = radius;

			// Per step, the outgoing half's sum is removed and the incoming half's sum is added,
			// updating the triangle-weighted total in constant time instead of re-summing the
			// window.
			for (int x = 0; x < width; x++) {
				r[yi] = dv[br];
				g[yi] = dv[bg];
				b[yi] = dv[bb];

				br -= routsum;
				bg -= goutsum;
				bb -= boutsum;

				int[] sir = stack[((stackpointer - radius + divSum) % divSum)];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				// The clamped column of the next incoming pixel is computed once, in the first
				// row, and reused for every later row.
				if (y == 0) {
					vmin[x] = Math.min(x + radius + 1, widthMinus1);
				}
				int p = pix[(yw + vmin[x])];

				sir[0] = ((p & 0xFF0000) >> 16);
				sir[1] = ((p & 0xFF00) >> 8);
				sir[2] = (p & 0xFF);

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				br += rinsum;
				bg += ginsum;
				bb += binsum;

				stackpointer = (stackpointer + 1) % divSum;
				sir = stack[stackpointer % divSum];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi++;
			}
			yw += width;
		}
		// The vertical pass reads the horizontal results from r, g and b and writes back into pix.
		for (int x = 0; x < width; x++) {
			int br = 0;
			int bg = 0;
			int bb = 0;
			int routsum = 0;
			int goutsum = 0;
			int boutsum = 0;
			int rinsum = 0;
			int ginsum = 0;
			int binsum = 0;

			// yp begins radius rows above the top; Math.max clamps those rows to row 0.
			int yp = -radius * width;
			for (int i = -radius; i <= radius; i++) {
				yi = Math.max(0, yp) + x;

				int[] sir = stack[(i + radius)];

				sir[0] = r[yi];
				sir[1] = g[yi];
				sir[2] = b[yi];

				int rbs = radiusPlus1 - Math.abs(i);

				br += r[yi] * rbs;
				bg += g[yi] * rbs;
				bb += b[yi] * rbs;

				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}

				// yp stops advancing past the last row, so a radius larger than the image height
				// repeats the bottom row.
				if (i < heightMinus1) {
					yp += width;
				}
			}

			yi = x;
			int stackpointer = radius;
			for (int y = 0; y < height; y++) {
				// The original alpha byte is kept and only the blurred RGB is written, straight
				// into the image's array when getPixels returned it.
				pix[yi] = (0xFF000000 & pix[yi] | dv[br] << 16 | dv[bg] << 8 | dv[bb]);

				br -= routsum;
				bg -= goutsum;
				bb -= boutsum;

				int[] sir = stack[(stackpointer - radius + divSum) % divSum];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				if (x == 0) {
					// vmin here holds the byte-free array offset of the incoming row, clamped to
					// the last row, and is filled only while handling column 0.
					vmin[y] = (Math.min(y + radiusPlus1, heightMinus1) * width);
				}
				int p = x + vmin[y];

				sir[0] = r[p];
				sir[1] = g[p];
				sir[2] = b[p];

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				br += rinsum;
				bg += ginsum;
				bb += binsum;

				stackpointer = (stackpointer + 1) % divSum;
				sir = stack[stackpointer];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi += width;
			}
		}
	}

	/**
	 * One horizontal box-blur pass over all four channels with edge clamping. Output is written
	 * transposed (pixel x of row y goes to x*height+y), so calling it twice with width and height
	 * swapped blurs both directions and restores the layout.
	 */
	private static void boxBlurPass(int[] argbIn, int[] argbOut, int width, int height, int radius) {
		int divSum = radius + radius + 1;

		int radiusPlus1 = radius + 1;
		int lineStart = 0;

		// Division table for sums up to 256*divSum-1; the largest real sum, 255*divSum, fits. For
		// radius 1 the table divides by 3.
		int[] divTable = new int[256 * divSum];
		for (int i = 0; i < divTable.length; i++) {
			divTable[i] = (i / divSum);
		}
		// backIdxTable gives the clamped column for each initial window offset; when radius is at
		// least the width, offsets past the row end point to the last column.
		int[] backIdxTable = new int[radiusPlus1];
		if (radius < width) {
			for (int i = 0; i < backIdxTable.length; i++) {
				backIdxTable[i] = i;
			}
		} else {
			for (int i = 0; i < width; i++) {
				backIdxTable[i] = i;
			}
			for (int i = width; i < backIdxTable.length; i++) {
				backIdxTable[i] = (width - 1);
			}
		}

		for (int y = 0; y < height; y++) {
			int a2 = 0;
			int r2 = 0;
			int g2 = 0;
			int b2 = 0;
			int ai = y;

			// The left edge pixel is counted radius+1 times, standing in for the clamped pixels
			// before the row start plus itself.
			int v = argbIn[lineStart];
			a2 += radiusPlus1 * (v >> 24 & 0xFF);
			r2 += radiusPlus1 * (v >> 16 & 0xFF);
			g2 += radiusPlus1 * (v >> 8 & 0xFF);
			b2 += radiusPlus1 * (v & 0xFF);

			for (int idx = 1; idx <= radius; idx++) {
				v = argbIn[(lineStart + backIdxTable[idx])];
				a2 += (v >> 24 & 0xFF);
				r2 += (v >> 16 & 0xFF);
				g2 += (v >> 8 & 0xFF);
				b2 += (v & 0xFF);
			}

			for (int x = 0; x < width; x++) {
				// Example with radius 1 on the row 0,30,60: the sums run 30, 90 and 150, which
				// divided by 3 give 10, 30 and 50.
				argbOut[ai] = (divTable[a2] << 24 | divTable[r2] << 16 | divTable[g2] << 8 | divTable[b2]);

				// Steps ai by height to reach the next row of the transposed output.
				ai += height;

				// The pixel entering the window on the right is added and the one leaving on the
				// left is removed, both clamped to the row.
				int idxp1 = x + radiusPlus1;
				if (idxp1 >= width)
					idxp1 = width - 1;
				int idxm1 = x - radius;
				if (idxm1 < 0)
					idxm1 = 0;
				v = argbIn[(lineStart + idxp1)];
				int v2 = argbIn[(lineStart + idxm1)];

				a2 += (v >> 24 & 0xFF) - (v2 >> 24 & 0xFF);
				r2 += (v >> 16 & 0xFF) - (v2 >> 16 & 0xFF);
				g2 += (v >> 8 & 0xFF) - (v2 >> 8 & 0xFF);
				b2 += (v & 0xFF) - (v2 & 0xFF);
			}
			lineStart += width;
		}
	}

	/**
	 * Height follows the aspect ratio with integer division: 800x600 scaled to width 400 gives
	 * 300.
	 */
	public static BufferedImage scaleToWidth(BufferedImage image, int width) {
		return scaleToSize(image, new Dimension(width, image.getHeight() * width / image.getWidth()));
	}

	public static BufferedImage scaleToSize(BufferedImage image, Dimension newSize) {
		return scaleImage(image, newSize, false, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	/**
	 * Type 1 is BufferedImage.TYPE_INT_RGB; otherwise the source's type is reused, and the
	 * BufferedImage constructor rejects TYPE_CUSTOM, so custom-typed images need toRgb set.
	 */
	public static BufferedImage scaleImage(BufferedImage image, Dimension newSize, boolean toRgb, Object interpolationHint) {
		BufferedImage scaledImage = new BufferedImage((int) newSize.getWidth(), (int) newSize.getHeight(), toRgb ? 1 : image.getType());
		Graphics2D g2d = scaledImage.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolationHint);
		g2d.drawImage(image, 0, 0, (int) newSize.getWidth(), (int) newSize.getHeight(), null);
		return scaledImage;
	}

	/**
	 * Runs the same aspect-fit math as scaleToFit and reports whether the image already has that
	 * size; 400x300 against 400x400 gives 400x300, so the result is true.
	 */
	public static boolean isAlreadyFit(BufferedImage image, int maxWidth, int maxHeight) {
		double widthToHeight = (double) image.getWidth() / image.getHeight();
		int scaledWidth;
		int scaledHeight;
		if (widthToHeight > (double) maxWidth / maxHeight) {
			scaledWidth = maxWidth;
			scaledHeight = (int) (maxWidth / widthToHeight);
		} else {
			scaledWidth = (int) (maxHeight * widthToHeight);
			scaledHeight = maxHeight;
		}
		return (scaledWidth == image.getWidth()) && (scaledHeight == image.getHeight());
	}

	/**
	 * Fits the image inside maxWidth x maxHeight keeping its aspect ratio, scales it with
	 * getScaledInstance using the given scaleType hint, and returns the result as ARGB. Upscaling
	 * happens as well.
	 */
	public static BufferedImage scaleToFit(BufferedImage image, int maxWidth, int maxHeight, int scaleType) {
		BufferedImage scaledImage;
		double widthToHeight = (double) image.getWidth() / image.getHeight();
		int scaledWidth;
		int scaledHeight;
		// The wider-than-box case is limited by width, the other by height; sizes are truncated,
		// so 1000x300 into 400x400 gives 400x120.
		if (widthToHeight > (double) maxWidth / maxHeight) {
			scaledWidth = maxWidth;
			scaledHeight = (int) (maxWidth / widthToHeight);
		} else {
			scaledWidth = (int) (maxHeight * widthToHeight);
			scaledHeight = maxHeight;
		}
		Image scaledImageTmp = image.getScaledInstance(scaledWidth, scaledHeight, scaleType);
		scaledImage = new BufferedImage(scaledImageTmp.getWidth(null), scaledImageTmp.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = scaledImage.createGraphics();
		g2d.drawImage(scaledImageTmp, 0, 0, null);
		g2d.dispose();
		return scaledImage;
	}

	/**
	 * The image is fitted into the box minus the border on each side (200x200 with border 10 fits
	 * into 180x180), then centered on a border-colored canvas of the source's type.
	 */
	public static BufferedImage addBorder(BufferedImage image, int maxWidth, int maxHeight, int scaleType, int borderWidth, Color borderColor) {
		BufferedImage scaled = scaleToFit(image, maxWidth - borderWidth * 2, maxHeight - borderWidth * 2, scaleType);
		BufferedImage bordered = new BufferedImage(scaled.getWidth(null) + borderWidth * 2, scaled.getHeight(null) + borderWidth * 2, image.getType());
		Graphics2D g2d = bordered.createGraphics();
		g2d.setColor(borderColor);
		g2d.fillRect(0, 0, bordered.getWidth(), bordered.getHeight());
		g2d.drawImage(scaled, borderWidth, borderWidth, null);
		return bordered;
	}

	/**
	 * Scans every pixel of an int-backed image for any non-zero alpha and returns null when none
	 * is found.
	 */
	public static Rectangle getOpaqueBounds(BufferedImage image) {
		Rectangle bounds = null;
		int[] pixels = pixelsOf(image);

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int alpha = (pixels[(y * image.getWidth() + x)]) & 0xFF000000;
				if (alpha != 0) {
					// Rectangle.add only stretches the rectangle to reach the point, so width and
					// height are last minus first index: one opaque pixel gives 0x0.
					if (bounds == null)
						bounds = new Rectangle(x, y, 0, 0);
					else
						bounds.add(x, y);
				}
			}
		}
		return bounds;
	}

	public static float getAspectRatio(Dimension size) {
		return size.width * 1.0F / size.height;
	}

	/**
	 * Only the two ARGB types qualify; INT_RGB is left out because its top byte holds no alpha.
	 */
	public static boolean hasIntPixels(BufferedImage image) {
		return (image.getType() == BufferedImage.TYPE_INT_ARGB) || (image.getType() == BufferedImage.TYPE_INT_ARGB_PRE);
	}

	public static boolean usesDataElements(BufferedImage image) {
		// Adds INT_RGB. For these types the data elements are the packed ints themselves.
		return (image.getType() == BufferedImage.TYPE_INT_ARGB) || (image.getType() == BufferedImage.TYPE_INT_ARGB_PRE) || (image.getType() == BufferedImage.TYPE_INT_RGB);
	}

	public static void drawPartialImage(Graphics2D g, Image image, int x, int y, int percent) {
		drawPartialImageArc(g, image, x, y, 0, percent);
	}

	// Draws only the pie-shaped part of the image covering the given percentage, clockwise from the top.
	public static void drawPartialImageArc(Graphics2D g, Image image, int x, int y, int angle, int percent) {
		// percent maps linearly to degrees, so 25 gives 90.
		double degrees = 360.0D * percent / 100.0D;
		Dimension imageSize = new Dimension(image.getWidth(null), image.getHeight(null));

		// Clipping a copy of the graphics keeps the caller's clip unchanged.
		Graphics2D g2 = (Graphics2D) g.create();

		// The arc's box is grown by one pixel on every side so edge pixels fall inside the pie;
		// type 2 is Arc2D.PIE, and the negative extent sweeps clockwise from the top, shifted by
		// angle.
		g2.clip(new Arc2D.Double(x - 1, y - 1, imageSize.width + 2, imageSize.height + 2, 90 - angle, -degrees, 2));

		g2.drawImage(image, x, y, null);
		g2.dispose();
	}

	// Returns top == -1 when the image is fully transparent.
	public static Insets getTransparentInsets(BufferedImage image) {
		// Counts fully transparent rows from the top and bottom and columns from the left and
		// right edges; the remaining three scans run only once a non-transparent row is known to
		// exist.
		if (image == null)
			return null;
		BufferedImage img;
		// Other types are drawn onto an ARGB copy so each data element read below is a packed int
		// with a real alpha byte.
		if ((image.getType() != BufferedImage.TYPE_INT_ARGB) && (image.getType() != BufferedImage.TYPE_INT_ARGB_PRE)) {
			img = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = img.createGraphics();
			g2.drawImage(image, 0, 0, null);
			g2.dispose();
		} else {
			img = image;
		}
		Insets insets = new Insets(-1, 0, 0, 0);

		int[] pixels = new int[image.getWidth()];
		for (int i = 0; i < image.getHeight(); i++) {
			img.getRaster().getDataElements(0, i, pixels.length, 1, pixels);
			if (!isRowTransparent(pixels)) {
				insets.top = i;
				break;
			}
		}

		if (insets.top == -1) {
			return insets;
		}

		// The bottom scan walks upward from the last row; i is the number of transparent rows
		// skipped.
		for (int i = 0; i < image.getHeight(); i++) {
			img.getRaster().getDataElements(0, image.getHeight() - 1 - i, pixels.length, 1, pixels);
			if (!isRowTransparent(pixels)) {
				insets.bottom = i;
				break;
			}
		}
		// Columns are read one at a time into an array the length of the image's height.
		pixels = new int[image.getHeight()];
		for (int i = 0; i < image.getWidth(); i++) {
			img.getRaster().getDataElements(i, 0, 1, pixels.length, pixels);
			if (!isRowTransparent(pixels)) {
				insets.left = i;
				break;
			}
		}

		for (int i = 0; i < image.getWidth(); i++) {
			img.getRaster().getDataElements(image.getWidth() - 1 - i, 0, 1, pixels.length, pixels);
			if (!isRowTransparent(pixels)) {
				insets.right = i;
				break;
			}
		}

		return insets;
	}

	/**
	 * A pixel counts as transparent only with alpha exactly 0; the same test serves rows and
	 * columns.
	 */
	private static boolean isRowTransparent(int[] rowPixels) {
		for (int i = 0; i < rowPixels.length; i++) {
			if (((rowPixels[i] >> 24 & 0xFF) > 0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The new INT_RGB image starts black, so drawing over it with the default composite blends
	 * partly transparent pixels toward black and fully transparent ones become black.
	 */
	public static BufferedImage toRgbImage(BufferedImage image) {
		BufferedImage rgbImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) rgbImage.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return rgbImage;
	}

	/** A copy of the image's pixels as ARGB ints, row by row. */
	public static int[] toRgb(BufferedImage image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(0, 0, image.getWidth(), image.getHeight(), rgb, 0, image.getWidth());
		return rgb;
	}

	/** A new ARGB image of the given size filled from ARGB ints as made by toRgb. */
	public static BufferedImage fromRgb(int[] rgb, Dimension size) {
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, size.width, size.height, rgb, 0, size.width);
		return image;
	}

	public static BufferedImage blur(BufferedImage image, int radius) {
		return stackBlurInto(image, null, radius);
	}

	public static BufferedImage loadImage(String type, String filePath) {
		return readResourceImage(type, filePath);
	}

	public static BufferedImage copy(BufferedImage image) {
		return copyImage(image);
	}

	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		return cropImage(image, x, y, width, height);
	}

	/** The image as PNG bytes. */
	public static byte[] toBytes(BufferedImage image) {
		// Writes to memory, so an IOException there is wrapped in an unchecked RuntimeException.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			writeImage(out, image, "png");
		} catch (IOException e) {
			throw new RuntimeException("Failed to write image to memory.", e);
		}
		return out.toByteArray();
	}

	/** Where the image fits, kept in proportion, in a width x height container. */
	public static ScaleResult scaleToFit(BufferedImage image, int width, int height) {
		// Wraps computeFitForSize, so it uses forceEven and may enlarge only when... not: smaller
		// images keep their size.
		return new ScaleResult(computeFitForSize(image, width, height));
	}

	public static ScaleResult scaleToFit(Dimension size, Dimension containerSize) {
		return new ScaleResult(computeFit(size, containerSize));
	}

	/** The image in file; null when it can't be read. */
	public static BufferedImage read(File file) {
		try {
			// ImageIO.read returns null, not an exception, when no registered reader can decode
			// the file; only I/O failures are logged here.
			return javax.imageio.ImageIO.read(file);
		} catch (java.io.IOException e) {
			Logger3.error("Failed to read image: " + file, e);
			return null;
		}
	}

	/** The shadow of image, width pixels wide around it (see createShadow). */
	public static BufferedImage createDropShadow(BufferedImage image, int width) {
		return createShadowFromImage(image, width);
	}

	/** Where to draw the shadow of an item at point (see insetPoint). */
	public static Point offsetForShadow(Point point, int width) {
		return insetPoint(point, width);
	}

	public static BufferedImage scale(BufferedImage image, int width) {
		return scaleToWidth(image, width);
	}

	/** The image as TYPE_INT_ARGB (as drawn and saved elsewhere); such an image is returned as is. */
	public static BufferedImage normalizeImage(BufferedImage image) {
		// Premultiplied ARGB and every other type are redrawn onto a new ARGB image.
		if (image == null || image.getType() == BufferedImage.TYPE_INT_ARGB) {
			return image;
		}
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}

	/** A line width pixels wide, with round ends. */
	public static void drawLine(Graphics2D g, int width, Point start, Point end) {
		java.awt.Stroke old = g.getStroke();
		// Round caps extend the line by half the width past each end point.
		g.setStroke(new java.awt.BasicStroke(width, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
		g.drawLine(start.x, start.y, end.x, end.y);
		g.setStroke(old);
	}

	/** The cached image file of id in the app's temp folder. */
	public static File cacheFile(String id, String suffix) {
		return AppTmpDir.getTmpDir().getFileWithSuffix(id, suffix);
	}
}
