/*
 * Shares one open SourceDataLine across callers. open hands back the line already open when the
 * requested format's text matches, refuses a different format, and otherwise opens a new line.
 * Callers register with addUser and leave with removeUser, and the line is stopped, flushed,
 * closed and forgotten once no registered user is left. All three methods synchronize on the
 * class, which guards mainLine, mainFormat and users together.
 */
package com.lorromex.common;

import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class AudioLineManager
{
	static SourceDataLine mainLine;
	static AudioFormat mainFormat;

	private static Set users = new HashSet();

	public static synchronized SourceDataLine open( AudioFormat format ) throws LineUnavailableException
	{
		// Formats are compared by their toString text, so two distinct AudioFormat objects with
		// the same description count as equal.
		if( mainLine != null && mainFormat.toString().equals( format.toString() ) )
			return mainLine;
		if( mainLine != null  )
			throw new LineUnavailableException( "Can't get main source line since its open with another format: "
				+ mainFormat + " != " + format );
		Log.info( "Opening main source line with format: " + format );
		SourceDataLine line = AudioSystem.getSourceDataLine( format );
		line.open( format );
		mainFormat = format;
		mainLine = line;
		return mainLine;
	}

	public static synchronized void addUser( Object user ) {
		Log.info( "Marking that this user wants main source line: " + user + " (current num users: " + users.size() + ")" );
		// Because users is a set, registering the same user twice still needs only one removeUser.
		users.add( user );
	}

	public static synchronized void removeUser( Object user )
	{
		if( !users.remove( user ) ) Log.warn( "Trying to remove user that isn't in our set: " + user );
		else Log.info( "Marking that this user no longer wants main source line: " + user );
		if( !users.isEmpty() )
		{
			Log.info( "NOT closing main source line since we still have users: " + users.size() );
			return;
		}
		// This is reached whenever the set is empty, even after a call that removed an unknown
		// user.
		if( mainLine != null )
		{
			Log.info( "Closing main source line: " + mainLine );
			mainLine.stop();
			mainLine.flush();
			mainLine.close();
			// Clearing both fields lets the next open start a fresh line in any format.
			mainLine = null;
			mainFormat = null;
		}
	}

	static
	{
		// Make sure to clean up our line when the jvm is shutting down.
		Runtime.getRuntime().addShutdownHook( new Thread( new ShutdownTask() ) );
	}
}
