package com.lorromex.common;

import com.apple.eawt.AppEvent;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import java.util.Iterator;

/**
 * Quit proceeds only if every check allows it; with no checks it proceeds.
 */
final class AppQuitHandler implements QuitHandler {
	
	public void handleQuitRequestWith(AppEvent.QuitEvent event, QuitResponse quitResponse) {
		
		// The application quits only if every quit check allows it
		boolean allowQuit = true;
		
		Iterator quitCheckIter = AppQuitManager.quitChecks.iterator();
		while (quitCheckIter.hasNext()) {
			
			QuitCheck quitCheck = (QuitCheck) quitCheckIter.next();
			
			// &= does not short-circuit, so every check runs even after one refuses.
			allowQuit &= quitCheck.canQuit();
		}
		
		if (allowQuit) {
			
			quitResponse.performQuit();
			
		} else {
			
			// Cancel the quit without prompting the user
			quitResponse.cancelQuit();
		}
	}
}
