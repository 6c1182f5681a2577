/*
 * Shows or hides the shared floating window through a static call, and does nothing while no
 * instance or window is set.
 */
package com.lorromex.display;

public class FloatingWindowController {
	
	private HtmlFloatingWindow window;
	
	private static FloatingWindowController instance;
	
	public static void setWindowHidden(boolean hide) {
		
		if (instance == null) {
			return;
		}
		
		if (instance.window == null) {
			return;
		}
		
		instance.window.setVisible(!hide);
		
	}
	

}
