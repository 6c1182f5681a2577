/*
 * Callback for reporting either a collection of selected overlays or a single overlay.
 */
package com.lorromex.edit.display;

import com.lorromex.edit.overlay.Overlay;

import java.util.Collection;

public interface OverlaySelectionListener
{
    public void onOverlaysSelected(Collection a_Overlays);
    public void onOverlaySelected(Overlay a_Overlay);
}
