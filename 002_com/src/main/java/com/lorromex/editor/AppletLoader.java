/*
 * Loads an applet class by name and hosts it outside a browser, connecting it to editor settings
 * and an optional script bridge. The constructor creates the instance and gives an EventHandler
 * applet a JsBridge around the invoker. It then attaches an AppletStubImpl so parameter lookups
 * read the settings, and fills in a default tmp dir. Callers then use start and stop, which drive
 * the standard applet lifecycle.
 */
package com.lorromex.editor;

import com.lorromex.EventHandler;
import com.lorromex.common.AppletParamNames;

import java.applet.Applet;

public class AppletLoader {

	private Applet applet; 
	
	/**
	 * Uses a DefaultJsInvoker as the bridge.
	 */
	public AppletLoader(AppletSettings settings, String appletClass){
		this(settings, appletClass, new DefaultJsInvoker());
	}
	
	public AppletLoader(AppletSettings settings, String appletClass, com.lorromex.common.JsInvoker jsBridge){
		com.lorromex.common.Log.info("--- Loading applet class: "+appletClass);
				
		try {
			applet = (Applet)EditorController.instantiateClass(appletClass);

			if(applet instanceof EventHandler){
				((EventHandler)applet).handleEvent(new com.lorromex.common.JsBridge(jsBridge)); 
			}
			
			// The stub must be attached before the getParameter call below, because Applet answers
			// parameter lookups through its stub.
			applet.setStub(new AppletStubImpl(this, settings));
	  	
			if(applet.getParameter(AppletParamNames.tmpDir.name()) == null){
			com.lorromex.common.Log.info("Setting tmp dir in applet params since none set yet: "+com.lorromex.editor.EditorController.getCurrentLocation().getPath());
			
	  	// The tmp dir parameter is set to the current location's path only when none is configured.
	  	settings.setParam(AppletParamNames.tmpDir, com.lorromex.editor.EditorController.getCurrentLocation().getPath());
			}
		} catch (Exception ex){
			// Any failure in loading, casting or configuring is rethrown unchecked, so a loader
			// that finishes construction always holds an applet.
			throw new RuntimeException(ex);
		}	
	}
	
	public Applet getApplet(){
		return applet;
	}

	public void start(){
		// init runs before start, the same order a browser uses.
		applet.init();
		applet.start();
	}
	
	public void stop(){
		// stop comes before destroy, the reverse of the start sequence.
		applet.stop();
		applet.destroy();
	}
	
}
