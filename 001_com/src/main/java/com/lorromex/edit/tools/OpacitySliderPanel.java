/*
 * Paints a panel with the tiled background passed to its constructor, which createPaintSource
 * returns as the paint source, and keeps the owning OverlayEditPanel in a package-visible field.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.PaintedPanel;
import com.lorromex.display.TiledBackground;

class OpacitySliderPanel extends PaintedPanel
{
    final TiledBackground opacitySliderBackground;
    final OverlayEditPanel owner;

    OpacitySliderPanel(OverlayEditPanel owner, boolean useDblBuf, TiledBackground opacitySliderBackground)
    {
        super(useDblBuf);
        this.owner = owner;
        this.opacitySliderBackground = opacitySliderBackground;
    }


    @Override
    protected TiledBackground createPaintSource()
    {
        return opacitySliderBackground;
    }
}
