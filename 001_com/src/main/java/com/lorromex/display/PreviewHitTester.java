/*
 * Makes the mouse tracker ignore clicks while the preview is centering, being dragged, or has the
 * pointer over it.
 */
package com.lorromex.display;

import com.lorromex.ClickRegionFilter;

class PreviewHitTester implements ClickRegionFilter {

    PreviewHitTester(PreviewWindow after) {
        preview = after;
    }

    @Override
    public boolean isIgnored(int x, int y) {
        return preview.centering || preview.isDragging()
                || preview.getWindow().getMousePosition() != null;
    }

    final PreviewWindow preview;

}
