/*
 * Minimal AppletStub that lets an applet run without a browser. It always reports itself active,
 * gives a fixed localhost document base, returns no code base or context, ignores resize requests
 * and answers parameter lookups from the AppletSettings passed in.
 */
package com.lorromex.editor;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;

class AppletStubImpl implements AppletStub {

	final AppletLoader appletOwner;
	final AppletSettings editorBridge;
	
	AppletStubImpl(AppletLoader owner, AppletSettings editorBridge){
		appletOwner = owner;
		this.editorBridge = editorBridge;
	}
	
	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		try {
			return new URL("http://localhost/");
		} catch (MalformedURLException ex) {
			// The literal URL is well formed, so this wrap only satisfies the checked exception.
			throw new RuntimeException(ex);
		}
	}

	public URL getCodeBase() {
		// An applet that calls getCodeBase or getAppletContext receives null and has to cope with
		// it.
		return null;
	}

	public String getParameter(String key) {
		return editorBridge.getValue(key);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int x, int y) {
	}
}
