package com.lorromex;

import java.awt.Rectangle;

/** Told the web cam's new area, in source pixels, when the user moves or resizes it. */
public interface WebCamAreaListener {
	void webCamAreaChanged(Rectangle area);
}
