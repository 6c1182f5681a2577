package com.lorromex.display;

import java.awt.Frame;
import java.awt.Point;

/**
 * The menu a timeline drag tool opens over its item, under the names the drag tools use: it is
 * active while shown, and at least as wide as the item.
 */
class DragSession extends ItemMenu {

    DragSession(Frame frame, String key, Point location, ScreencastFrameDisplay display, ValueSetter listener) {
        super(frame, key, location, display, listener);
    }

    void setWidth(Integer width) {
        setMinWidth(width);
    }

    boolean isActive() {
        return isVisible();
    }

    void setActive(boolean active) {
        setVisible(active);
    }
}
