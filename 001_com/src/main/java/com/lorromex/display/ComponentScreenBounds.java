package com.lorromex.display;

import java.awt.Component;
import java.awt.Rectangle;

import com.lorromex.common.ValueGetter;

/**
 * Component screen bounds calculator
 */
class ComponentScreenBounds implements ValueGetter<Rectangle> {

    public ComponentScreenBounds(Component component) {
        this.component = component;
    }

    /**
     * Calculates component bounds on the screen
     *
     * @return calculated screen bounds, or an empty rectangle on failure
     */
    public Rectangle getScreenBounds() {
        // Any failure, such as the component not showing, gives an empty rectangle at 0,0 rather
        // than null.
        try {
            return new Rectangle(
                    component.getLocationOnScreen(), component.getSize());
        } catch (Exception e) {
            return new Rectangle();
        }
    }

    @Override
    public Rectangle get() {
        return getScreenBounds();
    }

    Component component;
}
