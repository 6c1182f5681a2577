package com.lorromex.edit.display;

import com.lorromex.edit.overlay.OverlayViewport;

/**
 * Viewport with unit scale and no offset, so no translation is applied.
 */
final class IdentityTransform implements OverlayViewport
{
    @Override
    public float getScale()
    {
        return 1.0f;
    }

    /**
     * Both offset getters return 0, as in ZoomScaleTransform, which differs only in scale.
     */
    @Override
    public int getScaleX()
    {
        return 0;
    }

    @Override
    public int getScaleY()
    {
        return 0;
    }
}
