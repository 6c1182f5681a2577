package com.lorromex.display;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes a frame made into a floating window when the user closes it.
 */
class TranscodeTask extends WindowAdapter {

    @Override
    public void windowClosing(WindowEvent e) {
        e.getWindow().dispose();
    }
}
