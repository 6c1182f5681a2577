/*
 * Calls JavaScript functions either through a supplied JsInvoker or through an applet's browser
 * window, which is found by reflectively invoking JSObject.getWindow. callJs and invoke only queue
 * an AsyncCall on a JsWorker and return null at once. callJsSync performs the call itself, prefers
 * the invoker over the window, and logs any failure. After close drops the worker, later async
 * calls are silently skipped.
 */
package com.lorromex.common;

import java.applet.Applet;
import java.util.Arrays;

import netscape.javascript.JSObject;

public class JsBridge implements ScriptInvoker, JsInvoker
{
	private JSObject window;
	private JsWorker worker;
	private JsInvoker invoker;

	public JsBridge( JsInvoker invoker ) {
		// Chains with no applet, so window stays null and calls can go only through invoker.
		this(( Applet )null);
		this.invoker = invoker;
	}

	public JsBridge( Applet applet )
	{
		try
		{
			worker = new JsWorker( "JSCallBack" );
			worker.setWatching( false /*don't watch*/);
			if( applet != null )
			{
				// Any exception here, including a missing getWindow method, is printed and leaves
				// window null.
				window = (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet );
				if( window == null )
					System.err.println( "Failed to get mainWindow for javascript." );
			}
		}
		catch( Exception e )
		{
			System.err.println( "Exception while getting mainWindow for javascript: " + e.getMessage() );
		}
	}

	public void close()
	{
		if( worker != null ) worker.shutdown();
		window = null;
		worker = null;
	}

	/**
	 * Call the javascript method.
	 *
	 * @param functionName The name of the javascript function to call.
	 * @param args Parameters to send to the javascript function.
	 */
	@Override
	public Object callJs( String functionName, String... args )
	{
		callJsAsync( functionName, false /*not quiet*/, args );
		return null;
	}

	public void callJsAsync( String functionName, boolean quiet, String... args )
	{
		// worker is null after close, or when creating it failed in the constructor.
		if( worker == null ) return;
		worker.post( new AsyncCall( this, functionName, quiet, args ) );
	}

	public Object callJsSync( String functionName, boolean quiet, String... args )
	{
		if( functionName == null )
		{
			Log.info( "Can't call js since func is null." );
			return null;
		}

		// Either route is enough to make the call; with neither, nothing is called.
		if( window == null && invoker == null )
		{
			Log.info( "No window so can't call function." );
			return null;
		}

		if( !quiet )
			Log.info( "Calling: " + functionName + "(" + Arrays.toString( args ) + ")" );
		try
		{
			if( invoker != null )
				return invoker.callJs( functionName, args );
			else
				return window.call( functionName, args );
		}
		catch( Exception e ) {
			Log.error( "Error calling js function: " + functionName, e );
		}
		return null;
	}

	@Override
	public Object invoke( String method, String... args )
	{
		return callJs( method, args );
	}
}
