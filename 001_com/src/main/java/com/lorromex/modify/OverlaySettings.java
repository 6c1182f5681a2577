/*
 * Plain holder for an overlay's tag, label, timing span and boxed fade flags that may be left
 * null.
 */
package com.lorromex.modify;

public class OverlaySettings
{
	String tag;
	String label;
	long startTime;
	long endTime;
	long lengthMS;
	Boolean fadeInEnabled;
	Boolean fadeOutEnabled;
}
