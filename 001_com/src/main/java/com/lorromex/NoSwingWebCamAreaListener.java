package com.lorromex;

import java.awt.Rectangle;

/** Told the web cam's new area, in source pixels, when it moved or changed size. */
public interface NoSwingWebCamAreaListener {
	void onWebCamAreaChanged(Rectangle area);
}
