/*
 * Runnable that points the window at the component's current screen bounds, read when it runs.
 */
package com.lorromex.display;

import java.awt.Rectangle;

import javax.swing.JComponent;

class UpdateBoundsTask implements Runnable {
    UpdateBoundsTask(FloatingWindow w, JComponent component) {
        window = w;
        this.component = component;
    }

    public void run() {
        // The component must be showing, since getLocationOnScreen throws otherwise.
        Rectangle bounds =
                new Rectangle(component.getLocationOnScreen(),
                        component.getSize());
        window.pointAt(bounds);
    }

    FloatingWindow window;
    JComponent component;
}
