package com.lorromex.common;

import java.util.HashMap;
import java.util.Map;

public class SOMTraySettings
{
	private PropertyStore store = PropertyStore.open( "som-tray" );
	private Map hotkeyMap;

	public void setArgs( String[] args ) {
		store.put( SOMTray$Params.args, args );
	}

	public String getSession() {
		return (String)store.getOrDefault( SOMTray$Params.session, "" );
	}

	public void setSession( String sessionId )
	{
		// A new session clears lmo and records when it was set.
		store.put( SOMTray$Params.lmo, false );
		store.put( SOMTray$Params.sessionSetTime, System.currentTimeMillis() );
		store.put( SOMTray$Params.session, sessionId );
	}

	public long getSessionSetTime() {
		return (long)store.getOrDefault( SOMTray$Params.sessionSetTime, 0L );
	}

	public boolean isLmo() {
		return (boolean)store.getOrDefault( SOMTray$Params.lmo, false );
	}

	public void setLmo() {
		store.put( SOMTray$Params.lmo, true );
	}

	public void save()
	{
		// hotkeyMap keys are stored as their name() strings; values go in unchanged.
		if( hotkeyMap != null )
		{
			HashMap stringHotkeyMap = new HashMap();
			for( Object o : hotkeyMap.entrySet() )
			{
				Map.Entry en = (Map.Entry)o;
				stringHotkeyMap.put( ( (SOMTray$StartType)en.getKey() ).name(), en.getValue() );
			}
			store.put( SOMTray$Params.hotkeyMap, stringHotkeyMap );
		}
		// Setters in this class do not commit; this call does.
		store.commit( true );
	}
}
