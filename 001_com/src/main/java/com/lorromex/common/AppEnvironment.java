package com.lorromex.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The system and the program's jars, for error reports. */
public class AppEnvironment
{
	public static final String platform = AppConstants.systemInfo;

	/** File names of the jars on the class path. */
	public static List<String> getAppJars()
	{
		List<String> jars = new ArrayList<String>();
		for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
			if (entry.endsWith(".jar"))
				jars.add(new File(entry).getName());
		return jars;
	}
}
