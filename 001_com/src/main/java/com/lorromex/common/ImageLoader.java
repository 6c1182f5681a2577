package com.lorromex.common;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

/**
 * The view of an IMG element of the program's HTML panes, and the image helpers its callers use.
 * A src "name:spec" whose name is registered is drawn by that provider (e.g. "showColor:#ff0000");
 * any other src is a resource of the program, its type taken from its last three letters.
 */
public class ImageLoader extends View
{
	private static final Map<String, ImageProvider> providers = new HashMap<String, ImageProvider>();

	private Image image;
	private Dimension size;

	public ImageLoader(Element elem)
	{
		super(elem);
		String src = (String) elem.getAttributes().getAttribute(HTML.Attribute.SRC);
		if (src != null)
		{
			try
			{
				image = loadImage(src);
			}
			catch (RuntimeException e)
			{
				Logger3.warn("Failed to load image for src: " + src);
			}
		}
		size = image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(null), image.getHeight(null));
		Integer w = intAttribute(elem, HTML.Attribute.WIDTH);
		Integer h = intAttribute(elem, HTML.Attribute.HEIGHT);
		if (w != null)
			size.width = w;
		if (h != null)
			size.height = h;
	}

	private static Integer intAttribute(Element elem, HTML.Attribute name)
	{
		Object value = elem.getAttributes().getAttribute(name);
		if (value == null)
			return null;
		try
		{
			return Integer.valueOf(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	// ----- view

	@Override
	public float getPreferredSpan(int axis)
	{
		return axis == View.X_AXIS ? size.width : size.height;
	}

	@Override
	public void paint(Graphics g, Shape allocation)
	{
		if (image == null)
			return;
		Rectangle r = allocation.getBounds();
		g.drawImage(image, r.x, r.y, size.width, size.height, null);
	}

	@Override
	public Shape modelToView(int pos, Shape a, Position.Bias b)
	{
		Rectangle r = a.getBounds();
		if (pos > getStartOffset())
			r.x += r.width;
		r.width = 0;
		return r;
	}

	@Override
	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias)
	{
		bias[0] = Position.Bias.Forward;
		Rectangle r = a.getBounds();
		return x < r.x + r.width / 2 ? getStartOffset() : getEndOffset();
	}

	// ----- providers

	/** Images of src "name:spec" come from provider. */
	public static void register(String name, ImageProvider provider)
	{
		synchronized (providers)
		{
			providers.put(name, provider);
		}
	}

	public static void registerProvider(String name, ImageProvider provider)
	{
		register(name, provider);
	}

	/** The provider registered under name, or null. */
	public static ImageProvider getProvider(String name)
	{
		synchronized (providers)
		{
			return providers.get(name);
		}
	}

	private static ImageProvider providerFor(String src)
	{
		int colon = src.indexOf(':');
		if (colon <= 0)
			return null;
		synchronized (providers)
		{
			return providers.get(src.substring(0, colon));
		}
	}

	/** The image of src: from its registered provider, or the program's resource. */
	public static Image loadImage(String src)
	{
		ImageProvider provider = providerFor(src);
		if (provider != null)
			return provider.loadImage(src.substring(src.indexOf(':') + 1));
		return loadImage(src.substring(Math.max(0, src.length() - 3)), src);
	}

	/** The size of the image of src. */
	public static Dimension getImageSize(String src)
	{
		ImageProvider provider = providerFor(src);
		if (provider != null)
			return provider.getImageSize(src.substring(src.indexOf(':') + 1));
		Image img = loadImage(src);
		return new Dimension(img.getWidth(null), img.getHeight(null));
	}

	// ----- image helpers (see ImageUtils)

	public static BufferedImage loadImage(String type, String path)
	{
		return ImageUtils.readResourceImage(type, path);
	}

	public static BufferedImage load(String type, String path)
	{
		return loadImage(type, path);
	}

	public static Image load(String path)
	{
		return loadImage(path);
	}

	public static int[] getPixels(BufferedImage image)
	{
		return ImageUtils.getPixels(image);
	}

	public static BufferedImage copy(BufferedImage image)
	{
		return ImageUtils.copyImage(image);
	}

	public static BufferedImage scale(BufferedImage image, int width)
	{
		return ImageUtils.scaleToWidth(image, width);
	}

	public static BufferedImage createDropShadow(Image image, int width)
	{
		return ImageUtils.createShadowFromImage(image, width);
	}

	public static Point shadowOffset(Point point, int width)
	{
		return ImageUtils.insetPoint(point, width);
	}

	/** The part x, y, width, height of an RGB image whose pixels are given, imageWidth wide. */
	public static BufferedImage copyRegion(int[] pixels, int imageWidth, int x, int y, int width, int height)
	{
		return ImageUtils.cropPixels(pixels, imageWidth, x, y, width, height, true);
	}

	/** A copy in the screen's own pixel format, which draws fastest; headless: the image itself. */
	public static BufferedImage convertToCompatible(BufferedImage image)
	{
		if (GraphicsEnvironment.isHeadless())
			return image;
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		if (image.getColorModel().equals(gc.getColorModel()))
			return image;
		BufferedImage result = gc.createCompatibleImage(image.getWidth(), image.getHeight(), image.getTransparency());
		Graphics g = result.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}
}
