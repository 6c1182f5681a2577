package com.lorromex.display;

import com.lorromex.MouseListener.Button;
import com.lorromex.NoOpMouseListener2;

import java.awt.EventQueue;
import java.awt.Point;

/**
 * A mouse event notification callback that is called when a mousedown event
 * is detected.
 */
class OutsideClickListener extends NoOpMouseListener2 {
    OutsideClickListener(FloatingWindow w) {
        window = w;
    }

    /**
     * The hit test is deferred to the event dispatch thread because it reads and changes Swing
     * state.
     */
    public void onButtonDown(Point location, Button button) {
        EventQueue.invokeLater(new OutsideClickCheck(this, location));
    }

    final FloatingWindow window;
}
