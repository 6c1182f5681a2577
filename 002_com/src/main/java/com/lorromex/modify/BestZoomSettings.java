/*
 * Holds two process-wide zoom flags as static fields, both false until a setter runs; readers see
 * the last value set, and only the resize setter logs its change.
 */
package com.lorromex.modify;

import com.lorromex.common.Log;

public class BestZoomSettings {

	static boolean bestZoomResize = false;

	static boolean bestZoomOption = false;

	public static boolean isBestZoomResize() {
		return bestZoomResize;
	}

	public static void setBestZoomResize(boolean bestZoomResize) {
		Log.info("Setting best zoom resize: " + bestZoomResize);
		BestZoomSettings.bestZoomResize = bestZoomResize;
	}

	public static boolean isBestZoomOption() {
		return bestZoomOption;
	}

	public static void setBestZoomOption(boolean bestZoomOption) {
		BestZoomSettings.bestZoomOption = bestZoomOption;
	}
}
