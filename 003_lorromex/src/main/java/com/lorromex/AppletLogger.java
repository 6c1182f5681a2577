/*
 * Forwards the uploader's info and error messages unchanged to the shared common Logger.
 */
package com.lorromex;

class AppletLogger implements CustomUploader.Logger
{

	public void info(String message)
	{
		com.lorromex.common.Logger.info(message);
	}

	public void error(String message, Throwable throwable)
	{
		com.lorromex.common.Logger.error(message, throwable);
	}

}
