package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ClassPathLoader
{
	private static final Class[] urlParamTypes = new Class[] { URL.class };

	public static void addFileToClasspath(final File jarfile) throws IOException {
		// validate the archive before adding it to the classpath
		try (FileInputStream in = new FileInputStream(jarfile)) {
			ZipUtils.validateZip(in);
		}
		addUrlToClasspath(jarfile.toURI().toURL());
	}

	/** Since Java 9 the application loader takes no URLs: the jars then go to loaders of their own. */
	static ClassLoader extras = ClassLoader.getSystemClassLoader();

	public static void addUrlToClasspath(final URL url) throws IOException {
		if (!(ClassLoader.getSystemClassLoader() instanceof URLClassLoader)) {
			extras = new URLClassLoader(new URL[] { url }, extras);
			return;
		}
		// Requires the system class loader to be a URLClassLoader. The cast is outside the try, so
		// a ClassCastException propagates unwrapped.
		URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
		Class sysclass = URLClassLoader.class;
		try {
			Method method = sysclass.getDeclaredMethod("addURL", urlParamTypes);
			method.setAccessible(true);
			method.invoke(sysloader, (new Object[] { url }));
		}
		catch (final Throwable t) {
			t.printStackTrace();
			throw new IOException("Error, could not add URL to system classloader");
		}
	}
}
