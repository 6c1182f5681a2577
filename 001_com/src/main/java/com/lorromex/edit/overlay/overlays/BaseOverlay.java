package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.Overlay.NotChildPoint;
import com.lorromex.edit.overlay.Overlay.NotChildSize;
import com.lorromex.edit.overlay.OverlayTransitionInfo;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.value.EasingRectangle;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Abstract base for all overlays
 *
 */
public abstract class BaseOverlay extends Overlay {

    /**
     * The constant names must match the toString() of the overlay type's value types, since
     * lookups compare the two as strings.
     */
    protected enum Value {position, size, hide, opacity, shadow, scaled, rotation}


    /**
     * The code assumes point and size have not yet been scaled and will create a rectangle
     * representation of the position and size.
     */
    public Rectangle getBounds(){
        Point position = getPosition();
        Dimension size = getSize();
        return new EasingRectangle(position, size);
    }

    /**
     * Gets the bounds transformed by the given viewport.
     */
    public Rectangle getTransformedBounds(OverlayViewport bi){
        Rectangle r = getBounds();

        return transformBounds(r, bi);
    }

    /**
     * Scales and offsets the given bounds by the viewport; returns them unchanged if there is no viewport.
     */
    public Rectangle transformBounds(Rectangle bounds, OverlayViewport bi){
        if(bi == null)
            return bounds;

        // The double coordinates keep the exact scaled bounds, and the int fields hold the rounded
        // ones. For example, x=5, scale 1.5 and offset 4 give x=11.5 and ix=round(7.5)+4=12.
        double x = (bounds.getX() * bi.getScale()) + bi.getScaleX();
        double y = (bounds.getY() * bi.getScale()) + bi.getScaleY();
        double w = bounds.getWidth() * bi.getScale();
        double h = bounds.getHeight() * bi.getScale();

        int ix, iy, iw, ih;
        ix = Math.round(bounds.x * bi.getScale()) + bi.getScaleX();
        iy = Math.round(bounds.y * bi.getScale()) + bi.getScaleY();
        iw = Math.round(bounds.width * bi.getScale());
        ih = Math.round(bounds.height * bi.getScale());

        return new EasingRectangle(ix, iy, iw, ih, x, y, w, h);
    }

    /**
     * Gets the position.
     *
     * @return value
     */
    public Point getPosition() {
        return (Point) getValue(findValueType(BaseOverlay.Value.position));
    }

    /**
     * Gets the size.
     *
     * @return value
     */
    public Dimension getSize() {
        return (Dimension) getValue(findValueType(BaseOverlay.Value.size));
    }


    /**
     * Is hidden?
     * @return boolean
     */
    public boolean isHidden(){
        return getVisibilityFactor() == 0;
    }

    /**
     * Sets whether the overlay is hidden.
     * @param hidden boolean
     */
    public void setHidden(boolean hidden){
        setValue(findValueType(BaseOverlay.Value.hide), hidden ? 0f : 1f);
    }

    /**
     * Returns the visibility factor (which is a composite of underlying hide and transition values)
     *
     * @return
     */
    public float getVisibilityFactor() {
        // The stored hide value (0 or 1, from setHidden) is multiplied by the fade factor. So
        // isHidden is also true while a start fade sits at progress 0 or an end fade at progress
        // 1.
        return (Float) getValue(findValueType(BaseOverlay.Value.hide)) * createOfType(OverlayTransitionValue.Type.fade);
    }

    /**
     * Computes the transition factor for the given transition type.
     * @param type type
     * @return float
     */
    
    private float createOfType(OverlayTransitionValue.Type type) {
        // The factor is 1 when there are no attributes, no transition value, or a transition of
        // another type. A start transition returns the progress and an end transition returns 1
        // minus it, so an end at progress 0.25 gives 0.75.
        OverlayTransitionInfo attrs = getAttributes();

        float opacity = 1f;

        if(attrs != null && attrs.isStart()) {
            OverlayTransitionValue value = (OverlayTransitionValue) getValue(OverlayTransitionValueType.start);
            if(value == null) return opacity;

            if(value.getType() != type) return 1;

            opacity = attrs.getProgress();
        }
        else if(attrs != null) {
            OverlayTransitionValue value = (OverlayTransitionValue) getValue(OverlayTransitionValueType.end);
            if(value == null) return opacity;

            if(value.getType() != type) return 1f;

            float op = attrs.getProgress();
            opacity = 1f - op;
        }
        return opacity;
    }

    /**
     * Gets the opacity.
     *
     * @return value
     */
    public float getOpacity() {
        Integer opac = (Integer) getValue(findValueType(BaseOverlay.Value.opacity));
        // Opacity is stored as an integer percent, so 75 reads back as 0.75.
        return (opac / 100f);
    }

    /**
     * How far the overlay shows: its hide value times the fade transition's factor (1 when shown
     * outside a fade).
     */
    public float getFadeFactor() {
        return getVisibilityFactor();
    }

    /**
     * Only overlays that can be pinned to the view (steps) report true.
     */
    public boolean isPinned() {
        return false;
    }

    /**
     * Gets the pop factor.
     *
     * @return float
     */
    public float getPopFactor() {
        return createOfType(OverlayTransitionValue.Type.pop);
    }

    /**
     * Gets the shadow.
     *
     * @return value
     */
    public ShadowValue getShadow() {
        return (ShadowValue) getValue(findValueType(BaseOverlay.Value.shadow));
    }

    /**
     * Sets the opacity.
     *
     * @param opacity new value
     * @param continuous continuous or click
     */
    public void setOpacity(float opacity, boolean continuous) {
        // An equal value is skipped only for continuous changes. A non-continuous change is always
        // recorded.
        if (opacity == getOpacity() && continuous) {
            return;
        }

        // The value is truncated to a percent, so 0.756 is stored as 75.
        setValueFlagged(findValueType(BaseOverlay.Value.opacity), (int)(opacity * 100f), continuous);
    }

    /**
     * Sets the shadow.
     *
     * @param shadow new value
     */
    public void setShadow(ShadowValue shadow) {
        // A null shadow fails here, before anything is stored.
        if (shadow.equals(getShadow())) {
            return;
        }

        setValue(findValueType(BaseOverlay.Value.shadow), shadow);
    }

    /**
     * Sets the position.
     *
     * @param position new value
     */
    public void setPosition(Point position) {

        Point previous = getPosition();
        // Point.equals compares only coordinates, so a switch between NotChildPoint and Point with
        // the same coordinates still has to be written.
        boolean skip = position instanceof NotChildPoint == previous instanceof NotChildPoint;

        if (position.equals(getPosition()) && skip) {
            return;
        }

        // A new instance of the same kind is stored, so the caller's object is not kept.
        setValue(findValueType(BaseOverlay.Value.position), position instanceof NotChildPoint ? new NotChildPoint(position) : new Point(position));
    }

    /**
     * Sets the size.
     *
     * @param size new value
     */
    public void setSize(Dimension size) {

        Dimension previous = getSize();
        // Same reasoning as setPosition: a switch to or from NotChildSize with an equal size is
        // still written.
        boolean skip = size instanceof NotChildSize == previous instanceof NotChildSize;

        if (size.equals(getSize()) && skip) {
            return;
        }

        setValue(findValueType(BaseOverlay.Value.size), size instanceof NotChildSize ? new NotChildSize(size) : new Dimension(size));
    }

    /**
     * Does this overlay support opacity?
     *
     * @return true if does
     */
    public boolean hasOpacity() {
        return supportsValue(BaseOverlay.Value.opacity);
    }

    /**
     * Can this overlay be hidden?
     *
     * @return true if can hidden
     */
    public boolean hasHide() {
        return supportsValue(BaseOverlay.Value.hide);
    }

    /**
     * Gets the rotation in degrees
     * @return int
     */
    public int getRotation(){
        // Unsupported rotation reads as 0, but setRotation throws instead.
        if(! hasRotation())
            return 0;
        return (Integer) getValue(findValueType(BaseOverlay.Value.rotation));
    }

    /**
     * Set the rotation in degrees
     * @param rotation int
     */
    public void setRotation(int rotation){
        if(! hasRotation())
            throw new UnsupportedOperationException();

        setValue(findValueType(BaseOverlay.Value.rotation), rotation);
    }

    /**
     * Can this overlay be rotated?
     *
     * @return true if can be rotated
     */
    public boolean hasRotation(){
        return supportsValue(BaseOverlay.Value.rotation);
    }

    protected boolean supportsValue(BaseOverlay.Value value) {
        for (EditValueType type : getType().getValueTypes()) {
            if (type.toString().equals(value.name())) {
                return true;
            }
        }

        return false;
    }

    protected EditValueType findValueType(BaseOverlay.Value value) {
        for (EditValueType type : getType().getValueTypes()) {
            if (type.toString().equals(value.name())) {
                return type;
            }
        }

        // Getters and setters for a value the overlay type lacks end up here, so check the has…
        // methods first.
        throw new IllegalStateException("No EVT found for value \"" + value + "\" on this overlay type: " + getType());
    }
}
