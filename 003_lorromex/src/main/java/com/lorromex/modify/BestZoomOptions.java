/*
 * Holds two process-wide best-zoom flags in static fields shared by every caller, both false from
 * class load until a setter changes them; only the resize setter logs its new value.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger;

public class BestZoomOptions {
	
	static boolean bestZoomResize;
	static boolean bestZoomEnabled;
	
	static {
		bestZoomResize = false;
		bestZoomEnabled = false;
	}
	
	public static boolean getBestZoomResize() {
		return bestZoomResize;
	}

	public static void setBestZoomResize(boolean bestZoomResize) {
		Logger.info((Object) ("Setting best zoom resize: " + bestZoomResize));
		BestZoomOptions.bestZoomResize = bestZoomResize;
	}
	
	public static boolean getBestZoomEnabled() {
		return bestZoomEnabled;
	}
	
	public static void setBestZoomEnabled(boolean enabled) {
		bestZoomEnabled = enabled;
	}	
}
