package com.lorromex.common;

import java.io.File;
import java.io.IOException;

/** Adds a downloaded jar to the program's class path (see ClassPathLoader). */
public class JarLoader
{
	public static void load(File jar) throws IOException
	{
		ClassPathLoader.addFileToClasspath(jar);
	}
}
