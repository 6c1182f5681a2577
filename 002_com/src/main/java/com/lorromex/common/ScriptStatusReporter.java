/*
 * Reports progress, errors, cancellation and completion to one JavaScript function through a
 * JsBridge, passing the task key or event kind as the first argument. report skips a repeated
 * percentage for the same key. Whenever the key changes, it starts fresh with a new ValueTracker.
 */
package com.lorromex.common;

public class ScriptStatusReporter implements StatusReporter
{
	private JsBridge bridge;
	private String functionName;
	private String lastKey;
	private int lastPercent = -1;
	private ValueTracker tracker;
	private boolean sendDone;

	public ScriptStatusReporter( JsBridge bridge, String functionName, boolean sendDone )
	{
		this.bridge = bridge;
		this.functionName = functionName;
		this.sendDone = sendDone;
	}

	/** Reports through a caller's queue instead of a bridge of its own. */
	public ScriptStatusReporter( JsCaller caller, String functionName, boolean sendDone )
	{
		// Wraps caller::call as the JsInvoker, so the bridge has no applet window.
		this( new JsBridge( caller::call ), functionName, sendDone );
	}

	public void report( String key, int percent )
	{
		if( lastKey == null || !lastKey.equals( key ) )
		{
			lastKey = key;
			lastPercent = -1;
			tracker = new ValueTracker();
		}
		// For example, report("a",5) twice sends only once; report("b",5) then sends, because the
		// key change reset lastPercent to -1.
		if( percent == lastPercent ) return;
		bridge.callJs( functionName, key, String.valueOf( percent ), tracker.currentValue() );
		lastPercent = percent;
	}

	public void error( String... args )
	{
		bridge.callJs( functionName, prepend( "error", args ) );
	}

	public void cancelled( String... args )
	{
		bridge.callJs( functionName, prepend( "cancelled", args ) );
	}

	public void done( String... args )
	{
		if( sendDone ) bridge.callJs( functionName, prepend( "done", args ) );
	}

	/** Add a value to the front of the array. */
	private String[] prepend( String add, String[] addTo )
	{
		// For example, prepend("done", ["x"]) gives ["done","x"].
		String[] ret = new String[ addTo.length + 1 ];
		ret[ 0 ] = add;
		System.arraycopy( addTo, 0, ret, 1, addTo.length );
		return ret;
	}
}
