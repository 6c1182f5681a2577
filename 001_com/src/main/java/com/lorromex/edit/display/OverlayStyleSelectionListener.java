/*
 * Callback told when a style is picked or the selection is cleared.
 */
package com.lorromex.edit.display;

import com.lorromex.edit.overlay.OverlayStyle;

public interface OverlayStyleSelectionListener
{
	void styleSelected(OverlayStyle overlayStyle);
	void styleCleared();
}
