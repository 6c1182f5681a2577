/*
 * Handles a click on a color swatch by applying the swatch's RGB to the picker. When that RGB
 * already matches the selected color, it also runs the close or enter action of the nearest
 * enclosing component that defines one, so a second click on the same swatch confirms the choice.
 * The display is refreshed even if either step throws.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.swing.ComponentUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComponent;

class ColorSwatchActionListener implements ActionListener
{
    final PaintPicker picker;
    Color color;

    public ColorSwatchActionListener(PaintPicker picker, Color color)
    {
        this.picker = picker;
        this.color = color;
    }

    @Override public void actionPerformed(ActionEvent e)
    {
        try{
            Paint p = picker.getSelectionModel().getPaint();
            if (p instanceof Color){
                Color c = (Color)p;
                if (c.getRed() == color.getRed() && c.getGreen() == color.getGreen() && c.getBlue() == color.getBlue())  // same RGB; the opacity may differ
                    fireEnclosingAction(e);
            }
            picker.setColorRgb(color.getRed(), color.getGreen(), color.getBlue(), false);
         } finally {
            picker.updateDisplay();
        }
    }
    private void fireEnclosingAction(ActionEvent e) {
        // Walks from the picker up through its parents. At each JComponent the close action is
        // preferred over the enter action, and the first one found runs once before the walk
        // returns.
        for (Component x = picker; x != null; x = x.getParent()) {
            if (x instanceof JComponent) {
                JComponent c = (JComponent) x;
                Action a = c.getActionMap().get(ComponentUtil.CLOSE_ACTION_KEY);
                if (a != null) {
                    a.actionPerformed(e);
                    return;
                } else {
                    a = c.getActionMap().get(ComponentUtil.ENTER_ACTION_KEY);
                    if (a != null) {
                        a.actionPerformed(e);
                        return;
                    }
                }
            }
        }
    }
}
