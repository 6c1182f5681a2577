package com.lorromex.modify;

enum ImageOverlayUtils$ImageTypeForV3
{
	/**
	 * Ordinals are stored as v3 file headers, so these must keep their order and new values go
	 * last.
	 */
	png, jpeg
}
