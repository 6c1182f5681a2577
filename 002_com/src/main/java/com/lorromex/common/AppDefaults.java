package com.lorromex.common;

/** Defaults of the editor: its location, the publishing libraries, the widest upload. */
public class AppDefaults
{
	public static final String defaultLocation = LocationNames.DEFAULT;
	public static final String DEFAULT_TMPDIR = LocationNames.DEFAULT;

	/** Addresses of the libraries that publishing to online services loads. */
	public static final String[] googleDataJars = AppConstants.publishExtrasUrls;

	/** Their file names in the app's temp folder. */
	public static final String[] jarNames = fileNames(googleDataJars);

	private static String[] fileNames(String[] urls)
	{
		String[] names = new String[urls.length];
		for (int i = 0; i < urls.length; i++)
			names[i] = DownloadUrl.getFileName(urls[i]);
		return names;
	}

	/** Widest video uploaded: full HD when allowed, else HD. */
	public static int maxWidth(boolean allowHd)
	{
		return AppConstants.preferredWidth(allowHd);
	}

	public static int getMaxWidth(boolean allowHd)
	{
		return maxWidth(allowHd);
	}
}
