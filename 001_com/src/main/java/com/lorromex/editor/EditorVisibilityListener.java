/*
 * Hides any editor tooltip when the watched item becomes visible; becoming hidden does nothing.
 */
package com.lorromex.editor;

final class EditorVisibilityListener implements VisibilityListener {
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		if(visible) {
			Editor.windowManager.hideTooltip();
		}
	}
}
