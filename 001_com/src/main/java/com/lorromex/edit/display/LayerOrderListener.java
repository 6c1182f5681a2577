/*
 * Performable that applies the current layer order on the OverlayLayerOrderControls given at
 * construction whenever perform is called.
 */
package com.lorromex.edit.display;

import com.lorromex.display.Performable;

class LayerOrderListener implements Performable
{
    LayerOrderListener(final OverlayLayerOrderControls a_OverlayLayerOrderControls)
    {
        m_OverlayLayerOrderControls = a_OverlayLayerOrderControls;
    }

    @Override
    public void perform()
    {
        m_OverlayLayerOrderControls.applyOrder();
    }

    final OverlayLayerOrderControls m_OverlayLayerOrderControls;
}
