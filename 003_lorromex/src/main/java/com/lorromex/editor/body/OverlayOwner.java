package com.lorromex.editor.body;

import java.util.List;

/**
 * Holds the overlays waiting to be drawn; refreshPending draws them again.
 */
interface OverlayOwner {

    List getPending();

    void refreshPending();
}
