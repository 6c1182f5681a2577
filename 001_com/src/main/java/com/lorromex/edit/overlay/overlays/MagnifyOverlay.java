/*
 * A magnify effect with two rectangles. The original area is stored through the parent-relative
 * base values. The magnified target is stored in magnify_position and magnify_size, in parent
 * space. A magnify value equal to its unset sentinel means there is no target, and its getter
 * falls back to the original area. Setters write the magnify values while both are set, and the
 * original ones otherwise. As an OverlayValueFactory, it supplies interpolators that ease magnify
 * values, resolving unset ends to the original area.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.Overlay.NotChildPoint;
import com.lorromex.edit.overlay.Overlay.NotChildSize;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayValueFactory;
import com.lorromex.edit.overlay.dim.DimRenderer;
import com.lorromex.edit.overlay.editors.MagnifyOverlayEditor;
import com.lorromex.edit.value.OverlayValueInterpolator;
import com.lorromex.edit.value.type.DimValueType;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public class MagnifyOverlay extends ParentRelativeOverlay implements OverlayValueFactory {
    /**
     * Chooses which rectangle getPosition and getSize report. The setters ignore it and use
     * isMagnified instead.
     */
    private boolean magnified;

    public void setMagnified(boolean magnified) {
        this.magnified = magnified;
    }

    @Override
    public Point getPosition() {
        return magnified ? getOriginalPosition() : getMagnifyPosition();
    }

    @Override
    public Dimension getSize() {
        return magnified ? getOriginalSize() : getMagnifySize();
    }

    @Override
    public void setPosition(Point point) {
        if (isMagnified()) {
            setMagnifyPosition(point);
        } else {
            setOriginalPosition(point);
        }
    }

    @Override
    public void setSize(Dimension size)  {
        if (isMagnified()) {
            setMagnifySize(size);
        } else {
            setOriginalSize(size);
        }
    }

    /**
     * Counts as magnified only when both stored values differ from their unset sentinels. A single
     * unset value counts as not magnified.
     */
    public boolean isMagnified() {
        return !getValue(DimValueType.magnify_position).equals(EditValueType.unsetPosition)
                && !getValue(DimValueType.magnify_size).equals(EditValueType.unsetDimension);
    }

    /**
     * These super calls skip this class's routing and go straight to ParentRelativeOverlay, which
     * converts through the parent.
     */
    public Point getOriginalPosition() {
        return super.getPosition();
    }

    public Dimension getOriginalSize() {
        return super.getSize();
    }

    public void setOriginalPosition(Point point) {
        super.setPosition(point);
    }

    public void setOriginalSize(Dimension size) {
        super.setSize(size);
    }

    public Point getMagnifyPosition() {
        Point point = (Point) getValue(DimValueType.magnify_position);
        // An unset sentinel falls back to the original position, which is already restored. A set
        // value is in parent space and is restored here.
        return point.equals(EditValueType.unsetPosition)? getOriginalPosition() : getParent().restorePoint(point);
    }

    public Dimension getMagnifySize() {
        Dimension size = (Dimension) getValue(DimValueType.magnify_size);
        return size.equals(EditValueType.unsetDimension)? getOriginalSize() : getParent().adjustSize(size);
    }

    public void setMagnifyPosition(Point point) {
        // Sentinels are stored without conversion, so isMagnified can still recognise them.
        if (point.equals(EditValueType.unsetPosition)) {
            setValue(DimValueType.magnify_position, point);
        } else {
            Point parent = getParent().adjustPoint(point);
            setValue(DimValueType.magnify_position, parent);
            Dimension size = getMagnifySize();
            // Follows the same rule as the parent-relative setPosition. The magnify size is
            // rewritten so it is scaled or left unscaled, depending on whether the new point lies
            // inside the parent.
            if (parent instanceof NotChildPoint) {
                // moved to a point that is not a child.
                if (!(size instanceof NotChildSize)) {
                    // need to update the size
                    setMagnifySize(size);
                }
            } else if (size instanceof NotChildSize) {
                // moved back to a point covered by the parent.
                setMagnifySize(size);
            }
        }
    }

    public void setMagnifySize(Dimension size) {
        // The size is adjusted at the current magnify position. When moving and resizing together,
        // set the position first.
        setValue(DimValueType.magnify_size, size.equals(EditValueType.unsetDimension)? size: getParent().adjustSizeAt(getMagnifyPosition(), size));
    }

    @Override
    public boolean hasOpacity() {
        return false;
    }

    @Override
    protected OverlayPainter createHandler() {
        return new DimRenderer(this);
    }

    @Override
    protected OverlayInputHandler createRenderer() {
        return new MagnifyOverlayEditor(this);
    }

    @Override
    public Object getDefaultValue(EditValueType type, int size, int borderWidth, Overlay temp) {
        if (type == DimValueType.position) {
            return new Point(borderWidth, borderWidth);
        } else if (type == DimValueType.size) {
            // With size 100 and borderWidth 5, the defaults are position (5,5) and a 50x50 area.
            return new Dimension(size / 2, size / 2);
        }
        return super.getDefaultValue(type, size, borderWidth, temp);
    }

    @Override
    public OverlayValueInterpolator createValue(EditValueType name, Serializable value) {
        // Only the two magnify values get custom interpolators. Any other type gets null.
        if (name == DimValueType.magnify_position){
            return new MagnifyPointInterpolator(this, value);
        } else if (name == DimValueType.magnify_size) {
            return new MagnifySizeInterpolator(this, value);
        }
        return null;
    }
}
