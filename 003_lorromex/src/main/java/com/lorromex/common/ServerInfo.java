package com.lorromex.common;

/** The site's address (see AppConstants) and what the program reports itself as. */
public class ServerInfo
{
	public static final String baseUrl = AppConstants.siteUrl;
	public static final String userAgent = AppConstants.systemInfo;
}
