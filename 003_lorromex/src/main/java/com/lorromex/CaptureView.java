package com.lorromex;

/**
 * Holds the last image a recording delivered, with its mouse, for the view to show.
 */
class CaptureView {
	ScaledImageDrawable image;
}
