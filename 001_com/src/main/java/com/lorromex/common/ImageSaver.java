package com.lorromex.common;

import java.awt.Image;

/** Puts links and images on the system clipboard (see ClipboardUtil). */
public class ImageSaver
{
	public static void copyToClipboard(String text)
	{
		ClipboardUtil.setClipboardText(text);
	}

	public static void save(Image image)
	{
		ClipboardUtil.setClipboardImage(image);
	}
}
