package com.lorromex.common;

/** Where the image providers of HTML panes are registered (see ImageLoader). */
public class CallbackRegistry
{
	public static void register(String name, ImageProvider provider)
	{
		ImageLoader.register(name, provider);
	}
}
