/*
 * Copies each color the eye dropper picks into the picker's selection model. It keeps the picker's
 * current alpha instead of the sampled one and passes the async flag through to the animated
 * setter.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.swing.JEyeDropper;
import com.lorromex.common.swing.PaintChangeListener;

import java.awt.Color;

import javax.swing.event.ChangeEvent;

class EyeDropperColorListener implements PaintChangeListener {
    final EyeDropperRequestHandler outer;
    final JEyeDropper dropper;

    EyeDropperColorListener(EyeDropperRequestHandler outer, JEyeDropper dropper) {
        this.outer = outer;
        this.dropper = dropper;
    }

    @Override
    public void paintChanged(ChangeEvent e, boolean async) {
        // The dropper's model must hold a Color here, or the cast throws.
        Color pickedColor = (Color) (dropper.getColorModel().getPaint());
        Color alphaColor = new Color(pickedColor.getRed(), pickedColor.getGreen(), pickedColor.getBlue(), outer.picker.getAlpha());
        outer.picker.getSelectionModel().setPaintAnimated(alphaColor, async);
    }
}
