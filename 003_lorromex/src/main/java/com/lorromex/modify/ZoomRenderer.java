/*
 * Contract for rendering a frame's zoom rectangle and for getting a renderer with new zoom
 * settings.
 */
package com.lorromex.modify;

import java.awt.Rectangle;

public interface ZoomRenderer {
	Object renderZoom(Object frame, Rectangle rect);
	ZoomRenderer withZoomInfo(ZoomInfo newZoomInfo);
}
