/*
 * Collects quit checks in a static list that AppQuitHandler reads when a quit is requested, and
 * installs that handler on the macOS Application object the first time a check is added.
 */
package com.lorromex.common;

import com.apple.eawt.Application;

import java.util.ArrayList;

public class AppQuitManager {
	
	private static boolean m_quitHandlerAdded = false;
	
	static ArrayList quitChecks = new ArrayList();
	
	public static void addQuitCheck(QuitCheck quitCheck) {
		
		quitChecks.add(quitCheck);
		
		// The quit handler only needs to be installed once
		if (false == m_quitHandlerAdded) {
			
			installQuitHandler();
		}
	}
	
	
	private static void installQuitHandler() {
		
		Application osxApp = Application.getApplication();
		osxApp.setQuitHandler(new AppQuitHandler());
		m_quitHandlerAdded = true;
	}
}
