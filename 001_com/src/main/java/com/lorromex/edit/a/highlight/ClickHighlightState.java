/*
 * Holds one mouse button's click-highlight settings, read from an overlay's left or right values,
 * so MouseEffectRenderer can compare a fresh snapshot with the last one and rebuild the halo
 * images only when something changed.
 */
package com.lorromex.edit.a.highlight;

import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.value.ClickHighlightTypeValue;
import com.lorromex.edit.value.type.MouseValueType;

class ClickHighlightState
{
    ClickHighlightTypeValue show;
    java.awt.Color color;
    
    static ClickHighlightState fromLeftClick(BaseOverlay overlay)
    {
        return new ClickHighlightState(
                (ClickHighlightTypeValue)overlay.getValue(MouseValueType.left_show),
                (Integer)overlay.getValue(MouseValueType.left_color));
    }

    static ClickHighlightState fromRightClick(BaseOverlay overlay)
    {
        return new ClickHighlightState(
                (ClickHighlightTypeValue)overlay.getValue(MouseValueType.right_show),
                (Integer)overlay.getValue(MouseValueType.right_color));
    }
    
    private ClickHighlightState(ClickHighlightTypeValue show, Integer colorValue)
    {
        this.show = show;
        // The stored integer becomes an opaque RGB color, because new Color(int) ignores any alpha
        // bits.
        color = new java.awt.Color(colorValue);
    }
    
    boolean isShown()
    {
        // Any setting other than none counts as shown.
        return show != ClickHighlightTypeValue.none;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;
        ClickHighlightState that = (ClickHighlightState)o;
        // Two snapshots are equal only when both the color and the show setting match, which is
        // what lets the renderer skip regenerating images.
        if(!color.equals(that.color))
            return false;
        if(show != that.show)
            return false;
        return true;
    }
}
