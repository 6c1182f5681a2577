/*
 * Presents the zoom editor's zoom-rectangle width as a text label and turns such labels back into
 * a resize. getName and setName use the same forms, so a chosen name round-trips. setCallback
 * stores the callback on the editor as zoomListener.
 */
package com.lorromex.modify;

import com.lorromex.display.Callback;
import com.lorromex.display.Labelable;

class SizeOptionModel implements Labelable {
    final ModSelectedZoomEditorOld owner;

    SizeOptionModel(ModSelectedZoomEditorOld zoomEditor) {
        owner = zoomEditor;
    }

    @Override
    public String getName() {
        final int width = owner.m_zoomRect.width;
        // Full width is checked first, so if fullSize width equals zoomWidth the label is
        // ORIGSIZE.
        if (width == owner.fullSize.width) {
            return "ORIGSIZE";
        }
        if (width == owner.zoomWidth) {
            return "NEWSIZE";
        }
        return width + " x " + owner.m_zoomRect.height;
    }

    @Override
    public void setName(String s) {
        int width;
        if (s.equals("ORIGSIZE")) {
            width = owner.fullSize.width;
        } else if (s.equals("NEWSIZE")) {
            width = owner.zoomWidth;
        } else {
            // Takes the number before the x, so "640 x 360" gives 640; a string without a leading
            // number throws NumberFormatException.
            width = Integer.valueOf(s.split("x")[0].trim());
        }
        owner.resizeZoomRect(width);
    }

    @Override
    public void setCallback(Callback callback) {
        owner.zoomListener = callback;
    }
}
