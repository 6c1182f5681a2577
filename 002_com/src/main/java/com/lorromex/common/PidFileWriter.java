/*
 * Writes the running JVM's process id into a per-name "_pid" file from AppDirectories, only when
 * Platform enables pid files.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;

public class PidFileWriter
{
	public static void writePidFile( String name )
	{
		if( !Platform.isPidFileEnabled() ) return;
		String nameAndPid = ManagementFactory.getRuntimeMXBean().getName();
		// The runtime name is usually "pid@host", so the text before "@" is taken as the pid.
		String pid = nameAndPid.split( "@" )[ 0 ];
		try
		{
			// A non-numeric result is only logged; the file is still written with it.
			Integer.valueOf( pid );
		}
		catch( NumberFormatException e ) {
			Log.info( "Failed to get pid from string: " + nameAndPid );
		}
		File pf = pidFile( name );
		try
		{
			// Passing false overwrites any earlier pid file.
			FileOutputStream fos = new FileOutputStream( pf, false );
			try
			{
				fos.write( pid.getBytes() );
			}
			finally
			{
				fos.close();
			}
		}
		catch( IOException e ) {
			Log.error( "Failed to write out pid file: " + pf, e );
		}
	}

	private static File pidFile( String name )
	{
		return AppDirectories.getInstance().getFile( name.toLowerCase(), "_pid" );
	}
}
