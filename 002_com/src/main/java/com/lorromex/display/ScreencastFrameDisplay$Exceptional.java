/*
 * Enumerates the five exceptional conditions, from maxed to audiohang.
 */
package com.lorromex.display;

public enum ScreencastFrameDisplay$Exceptional {

	maxed,
	error,
	playing,
	diskfull,
	audiohang;
	

}
