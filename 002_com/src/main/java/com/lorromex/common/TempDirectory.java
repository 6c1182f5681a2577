package com.lorromex.common;

/** TempPaths under the name this part uses: the system temp folder the app writes scratch files to. */
public class TempDirectory extends TempPaths
{
	public static void setRealDir(String path)
	{
		setBasePath(path);
	}
}
