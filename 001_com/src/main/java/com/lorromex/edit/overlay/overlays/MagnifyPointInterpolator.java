/*
 * Eases a magnify position between two values in parent space. Before easing, it converts both
 * ends to comparable points. An unset sentinel stands for the original area's position, converted
 * with adjustPoint. A NotChildPoint is passed through adjustPoint again.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.common.AnimationUtils;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.OverlayValueInterpolator;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Point;
import java.io.Serializable;

class MagnifyPointInterpolator implements OverlayValueInterpolator {
    final Serializable startValue;
    final MagnifyOverlay magnifyOverlay;

    MagnifyPointInterpolator(MagnifyOverlay magnifyOverlay, Serializable startValue) {
        this.magnifyOverlay = magnifyOverlay;
        this.startValue = startValue;
    }

    @Override
    public Serializable interpolate(long time, long duration, Serializable newValue, Overlay temp) {

        Point start, end;
        if(startValue.equals(EditValueType.unsetPosition)) {
            // An unset end means the original area. Its screen position is converted into parent
            // space so it can be compared with stored points.
            start = magnifyOverlay.getParent().adjustPoint(magnifyOverlay.getOriginalPosition());
        } else {
            // A NotChildPoint holds unconverted screen coordinates, so it goes through adjustPoint
            // like the unset case.
            start = startValue instanceof Overlay.NotChildPoint? magnifyOverlay.getParent().adjustPoint((Point) startValue) : (Point) startValue;
        }
        if(newValue.equals(EditValueType.unsetPosition)) {
            end = magnifyOverlay.getParent().adjustPoint(magnifyOverlay.getOriginalPosition());
        } else {
            end = newValue instanceof Overlay.NotChildPoint? magnifyOverlay.getParent().adjustPoint((Point) newValue) : (Point) newValue;
        }

        // Each axis eases from start over a change of end minus start, and the cast truncates the
        // result.
        int x = (int) AnimationUtils.easeInOutQuad(time, start.x, end.x - start.x, duration);
        int y = (int) AnimationUtils.easeInOutQuad(time, start.y, end.y - start.y, duration);

        return new Point(x, y);
    }
}
