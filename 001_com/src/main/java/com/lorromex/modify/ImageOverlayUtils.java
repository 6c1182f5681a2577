/*
 * Saves and loads overlay images in a TmpDir under a key, in three file formats told apart by
 * suffix: .oimg holds a serialized StoredImage, .oimg2 a bare JPEG, and .oimg3 an int type tag
 * followed by PNG or JPEG data. Saving always writes .oimg3, as PNG when any pixel has alpha below
 * 255 and otherwise as JPEG at quality 0.7. Loading and upload collection look for .oimg2 first,
 * then .oimg3, then .oimg. Load and save failures are thrown as RuntimeException naming the file.
 */
package com.lorromex.modify;

import com.lorromex.JpegImageReader;
import com.lorromex.JpegImageWriter;
import com.lorromex.cloud.FileUploadContent;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StoredImage;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.TmpDir;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.List;

public class ImageOverlayUtils
{
	/**
	 * When none of the three files exists, the call falls through to loadV1Image, which throws
	 * because the .oimg file is missing.
	 */
	public static BufferedImage loadImage(TmpDir dir, String key)
	{
		File file = v2File(dir, key);
		if (file.exists())
			return loadV2Image(file);
		
		file = v3File(dir, key);
		if (file.exists())
			return loadV3Image(file);
		
		return loadV1Image(v1File(dir, key));
	}
	
	/**
	 * Replaces any existing .oimg3 file for the key; an .oimg2 file for the same key still takes
	 * precedence in loadImage.
	 */
	public static void saveImage(TmpDir dir, String key, BufferedImage img)
	{
		File file = v3File(dir, key);
		try (FileOutputStream os = new FileOutputStream(file))
		{
			writeImage(os, img);
		}
		catch (IOException e)
		{
			throw new RuntimeException("Failed to save image for overlay to file: " + file, e);
		}
	}
	
	/**
	 * Adds at most one entry, taken from the first of the three files that exists and is
	 * non-empty. Missing or empty files are skipped, and if all are skipped the list is left
	 * unchanged.
	 */
	public static void addImageEntry(TmpDir dir, String key, List entries)
	{
		File file = v2File(dir, key);
		if (file.exists() && file.length() > 0)
		{
			entries.add(new FileUploadContent(file));
			return;
		}
		
		file = v3File(dir, key);
		if (file.exists() && file.length() > 0)
		{
			entries.add(new FileUploadContent(file));
			return;
		}
		
		File oldFile = v1File(dir, key);
		if (oldFile.exists() && oldFile.length() > 0)
			entries.add(new FileStreamWriter(file.getName(), oldFile));
	}
	
	private static File v1File(TmpDir dir, String key)
	{
		return dir.getFileWithSuffix(key, ".oimg");
	}

	private static File v2File(TmpDir dir, String key)
	{
		return dir.getFileWithSuffix(key, ".oimg2");
	}

	private static File v3File(TmpDir dir, String key)
	{
		return dir.getFileWithSuffix(key, ".oimg3");
	}

	
	/**
	 * Stops at the first pixel whose alpha is below 255 and otherwise scans every pixel.
	 */
	private static boolean hasTransparency(BufferedImage img)
	{
		int[] pixels = ImageUtils.getPixels(img); // TODO: optimize
		for (int pixel : pixels)
		{
			// The mask is needed because >> sign-extends: for 0x80FFFFFF the shift gives
			// 0xFFFFFF80, and masking leaves 128, so the image counts as transparent.
			int alpha = (pixel >> 24) & 0xff;
			if (alpha < 255)
				return true;
		}
		return false;
	}

	/**
	 * The tag is the enum ordinal, png 0 and jpeg 1, and loadV3Image indexes values() with it.
	 * Reordering ImageTypeForV3 would therefore misread files that already exist.
	 */
	static void writeImage(OutputStream os, BufferedImage img)
			throws IOException
	{
		boolean spotTrans = hasTransparency(img);
		StreamUtils.writeInt(os,
			spotTrans ? ImageOverlayUtils.ImageTypeForV3.png.ordinal() : ImageOverlayUtils.ImageTypeForV3.jpeg.ordinal());
		
		if (spotTrans)
			writePng(os, img);
		else
			writeJpeg(os, img);
	}
	
	private static void writePng(OutputStream os, BufferedImage img)
			throws IOException
	{
		ImageUtils.writeImage(os, img, "png");
	}
	
	private static void writeJpeg(OutputStream os, BufferedImage img)
			throws IOException
	{
		float quality = 0.7f;
		JpegImageWriter writer = new JpegImageWriter(os, quality, null);
		writer.writeImage(img, true);
		writer.close();
	}
	
	private static BufferedImage loadV3Image(File file)
	{
		try 
		{
			if (!file.exists())
				throw new RuntimeException("No image file found for image overlay: " + file);

			try (FileInputStream fis = new FileInputStream(file))
			{
				// A tag outside the enum's range throws ArrayIndexOutOfBoundsException, which the
				// outer catch wraps in a RuntimeException naming the file.
				ImageOverlayUtils.ImageTypeForV3 type = ImageOverlayUtils.ImageTypeForV3.values()[StreamUtils.readInt(fis)];
				BufferedImage ret;
				if (type == ImageOverlayUtils.ImageTypeForV3.png)
					ret = readPng(fis);
				else if (type == ImageOverlayUtils.ImageTypeForV3.jpeg)
					ret = readJpeg(fis);
				else
					throw new RuntimeException("No reader for type: " + type);
				Logger3.log((Object) ("Loaded OverlayImage type:" + type + " size:" + ret.getWidth() + "x" + ret.getHeight()
						+ " v3 file size:" + file.length()));
				return ret;
			}
		}
		catch (Exception e1) 
		{
			throw new RuntimeException("Failed to load image for overlay from file: " + file, e1);
		}
	}

	/**
	 * Version 2 files hold JPEG data only, with no type tag in front.
	 */
	private static BufferedImage loadV2Image(File file)
	{
		try 
		{
			if (!file.exists())
				throw new RuntimeException("No image file found for image overlay: " + file);

			try (FileInputStream fis = new FileInputStream(file)) 
			{
				BufferedImage ret = readJpeg(fis);
				Logger3.log((Object) ("Loaded OverlayImage size:" + ret.getWidth() + "x" + ret.getHeight()
						+ " v2 file size:" + file.length()));
				return ret;
			}
		}
		catch (Exception e1) 
		{
			throw new RuntimeException("Failed to load image for overlay from file: " + file, e1);
		}
	}

	static BufferedImage loadV1Image(File file)
	{
		
		try 
		{
			if (!file.exists())
				throw new RuntimeException("No image file found for image overlay: " + file);
	
			try (FileInputStream fis = new FileInputStream(file)) 
			{
				ObjectInputStream ois = new ObjectInputStream(fis);
				// Only classes in com.lorromex and its subpackages, java.lang and java.awt
				// may be deserialized. Everything else is rejected.
				ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"com.lorromex.**;java.lang.*;java.awt.*;!*"));
				StoredImage si = (StoredImage)ois.readObject();
				Logger3.log((Object) ("Loaded OverlayImage size:" + si.toBufferedImage().getWidth() + "x"
						+ si.toBufferedImage().getHeight() + " v1 file size:" + file.length()));
				return si.toBufferedImage();
			}
		}
		catch (Exception e1) 
		{
			throw new RuntimeException("Failed to load image for overlay from file: " + file, e1);
		}
	}
	
	private static BufferedImage readPng(InputStream is)
	{
		return ImageUtils.readImageStream("png", is);
	}
	
	/**
	 * The reader is closed even when readImage throws.
	 */
	private static BufferedImage readJpeg(InputStream is)
			throws IOException
	{
		JpegImageReader reader = new JpegImageReader(is);
		try
		{
			return reader.readImage();
		}
		finally
		{
			reader.close();
		}
	}

    /**
     * Declaration order is the on-disk tag value written by writeImage, so new constants may only
     * be appended.
     */
    enum ImageTypeForV3
    {
    	png, jpeg
    }
}
