/*
 * Callback for overlays being added to, removed from or selected in the editor.
 */
package com.lorromex.edit.display;

import com.lorromex.edit.overlay.Overlay;

public interface OverlayEventListener
{
	void onOverlayAdded(Overlay overlay);
	void onOverlayRemoved(Overlay overlay);
	void onOverlaySelected(Overlay overlay);
}
