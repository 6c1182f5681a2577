/*
 * Captures the cursor highlight settings (show mode, color, ring thickness and size) from an
 * overlay in one snapshot, which MouseEffectRenderer compares field by field to decide whether the
 * highlight image must be redrawn.
 */
package com.lorromex.edit.a.highlight;

import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.value.MouseHighlightTypeValue;
import com.lorromex.edit.value.type.MouseValueType;

import java.awt.Color;

class HighlightState
{
    MouseHighlightTypeValue show;
    Color color;
    int thickness;
    int size;
    
    HighlightState(BaseOverlay overlay)
    {
        show = (MouseHighlightTypeValue)overlay.getValue(MouseValueType.highlight_show);
        // The color is read as an integer and turned into an opaque RGB color.
        color = new Color((Integer)overlay.getValue(MouseValueType.highlight_color));
        thickness = (Integer)overlay.getValue(MouseValueType.highlight_thickness);
        size = (Integer)overlay.getValue(MouseValueType.highlight_size);
    }
    
    boolean isShown()
    {
        return show != MouseHighlightTypeValue.none;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;
        HighlightState that = (HighlightState)o;
        // All four fields must match, so a change in any one, such as size 40 to 41, makes the
        // snapshots differ.
        if(size != that.size)
            return false;
        if(thickness != that.thickness)
            return false;
        if(!color.equals(that.color))
            return false;
        if(show != that.show)
            return false;
        return true;
    }
}
