/*
 * Key listener that moves a slider by a fixed step with the left and right arrow keys, clamps the
 * value to the min to max range, and consumes the event only when the value changes.
 */
package com.lorromex.edit;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SliderKeyHandler extends KeyAdapter {
    final int step;
    final SliderModel slider;
    final int min;
    final int max;

    SliderKeyHandler(int step, SliderModel slider, int min, int max) {
        this.step = step;
        this.slider = slider;
        this.min = min;
        this.max = max;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int dValue = 0;

        if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            dValue = step;
        } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            dValue = -step;
        }

        // Other keys give a delta of zero and leave the event unconsumed, as does an arrow press
        // at a limit; step 5, max 100, value 98 and the right arrow give 103, which is clamped to
        // 100.
        int value = slider.getValue() + dValue;

        value = Math.max(min, value);
        value = Math.min(max, value);

        if (value != slider.getValue()) {
            // Key changes are passed as final values, not interim ones.
            slider.setValue(value, false);
            e.consume();
        }
    }
}
