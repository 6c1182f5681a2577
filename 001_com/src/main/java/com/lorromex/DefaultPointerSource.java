/*
 * Supplies the cursor position from MouseHelper; stopping it does nothing.
 */
package com.lorromex;

import java.awt.Point;

class DefaultPointerSource implements CursorPositionSource {
	@Override
	public Point getPosition() {
		return MouseHelper.getPosition();
	}

	@Override
	public void stop() {}
}
