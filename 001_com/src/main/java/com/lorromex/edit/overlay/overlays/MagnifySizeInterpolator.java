/*
 * Eases a magnify size between two values in parent space. An unset sentinel at either end stands
 * for the original area's size, and a NotChildSize is first converted with adjustSizeAt. Both axes
 * ease separately and are truncated to ints.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.common.AnimationUtils;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.OverlayValueInterpolator;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Dimension;
import java.io.Serializable;

class MagnifySizeInterpolator implements OverlayValueInterpolator {
    final Serializable startValue;
    final MagnifyOverlay magnifyOverlay;

    MagnifySizeInterpolator(MagnifyOverlay magnifyOverlay, Serializable startValue) {
        this.magnifyOverlay = magnifyOverlay;
        this.startValue = startValue;
    }

    @Override
    public Serializable interpolate(long time, long duration, Serializable newValue, Overlay temp) {

        Dimension start, end;
        if(startValue.equals(EditValueType.unsetDimension)) {
            // adjustSizeAt gets a null position. ImageOverlay.adjustSizeAt, given a null point,
            // always scales and never wraps the result.
            start = magnifyOverlay.getParent().adjustSizeAt(null, magnifyOverlay.getOriginalSize());
        } else {
            // A NotChildSize was stored unscaled, so it is scaled here to match plain stored
            // sizes.
            start = startValue instanceof Overlay.NotChildSize? magnifyOverlay.getParent().adjustSizeAt(null, (Dimension) startValue) : (Dimension) startValue;
        }
        if(newValue.equals(EditValueType.unsetDimension)) {
            end = magnifyOverlay.getParent().adjustSizeAt(null, magnifyOverlay.getOriginalSize());
        } else {
            end = newValue instanceof Overlay.NotChildSize? magnifyOverlay.getParent().adjustSizeAt(null, (Dimension) newValue) : (Dimension) newValue;
        }

        // Width and height each ease from start over a change of end minus start, truncated by the
        // int cast.
        int width = (int) AnimationUtils.easeInOutQuad(time, start.width, end.width - start.width, duration);
        int height = (int) AnimationUtils.easeInOutQuad(time, start.height, end.height - start.height, duration);

        return new Dimension(width, height);
    }
}
