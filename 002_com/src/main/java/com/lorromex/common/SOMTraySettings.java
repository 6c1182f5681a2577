/*
 * Keeps the tray's settings in the "som-tray" PropertyStore: launch arguments, the current session
 * and when it was set, the lmo flag and a hot key map. save writes these out.
 */
package com.lorromex.common;

import java.util.HashMap;
import java.util.Map;

public class SOMTraySettings
{
	/** Keys of the tray's stored values. */
	public enum Params {
		args,
		session,
		sessionSetTime,
		lmo,
		hotkeyMap,
	}

	/** What a tray hot key starts. */
	public enum StartType {
		openEditor,
		launchRecorder,
		takeScreenshot,
		takeScreenshotImmediately,
	}

	private PropertyStore store = PropertyStore.open( "som-tray" );
	private Map hotkeyMap;

	public void setArgs( String[] args ) {
		store.put( Params.args, args );
	}

	public String getSession() {
		// An empty string means no session has been set.
		return (String)store.getOrDefault( Params.session, "" );
	}

	public void setSession( String sessionId )
	{
		// Each new session clears lmo and stamps its time, so both values describe the newest
		// session.
		store.put( Params.lmo, false );
		store.put( Params.sessionSetTime, System.currentTimeMillis() );
		store.put( Params.session, sessionId );
	}

	public long getSessionSetTime() {
		// Returns 0 when no session was ever set.
		return (long)store.getOrDefault( Params.sessionSetTime, 0L );
	}

	public boolean isLmo() {
		return (boolean)store.getOrDefault( Params.lmo, false );
	}

	public void setLmo() {
		store.put( Params.lmo, true );
	}

	public void save()
	{
		if( hotkeyMap != null )
		{
			HashMap stringHotkeyMap = new HashMap();
			for( Object o : hotkeyMap.entrySet() )
			{
				Map.Entry en = (Map.Entry)o;
				// Keys are stored as StartType names rather than as enum values.
				stringHotkeyMap.put( ( (StartType)en.getKey() ).name(), en.getValue() );
			}
			store.put( Params.hotkeyMap, stringHotkeyMap );
		}
		store.commit( true );
	}
}
