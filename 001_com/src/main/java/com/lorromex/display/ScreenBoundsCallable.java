/*
 * Callable that reports a component's screen rectangle, or null when it is not on screen.
 */
package com.lorromex.display;

import java.awt.Rectangle;
import java.util.concurrent.Callable;

import javax.swing.JComponent;

class ScreenBoundsCallable implements Callable {
    ScreenBoundsCallable(FloatingWindow w, JComponent component) {
        window = w;
        this.component = component;
    }

    /**
     * For example, a hidden component yields null, while a shown 80x20 one at screen 100,50 yields
     * that rectangle.
     */
    public Rectangle getScreenBounds() {
        // getLocationOnScreen() throws if the component is not showing
        if (component.isShowing()) {
            return new Rectangle(
                    component.getLocationOnScreen(), component.getSize());
        }
        else {
            return null;
        }
    }

    public Object call() {
        return getScreenBounds();
    }

    FloatingWindow window;
    JComponent component;
}
