/*
 * Builds a slider with a spinner beside it for an integer overlay value. createComponent clamps
 * the current value into showRange..maxValue. It hands that value to IntegerControls together with
 * an OverlayValueHandler, so edits are written back to the overlay. The two controls share one
 * GridBagLayout row.
 */
package com.lorromex.edit.value.control;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.IntegerControls;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SliderControl extends AbstractValueEditor {

    int showRange;
    int maxValue;
    boolean showText;

    public SliderControl(final EditValueType type, final int showRange, final int maxValue, final boolean showText) {
        super(type);
        this.showRange = showRange;
        this.maxValue = maxValue;
        this.showText = showText;
    }

    @Override
    public JComponent createComponent(final DisplayProperties properties, final Overlay object) {
        // The overlay value for type must be a Number; null or any other type throws here.
        int value = ((Number) object.getValue(type)).intValue();
        // For example, with showRange 10 and maxValue 100, a value of 5 becomes 10 and 150 becomes
        // 100. If showRange exceeds maxValue, the second check wins.
        if (value < showRange) {
            value = showRange;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        OverlayValueHandler handler = new OverlayValueHandler(object, type);
        IntegerControls integerControls = new IntegerControls(properties, value, showRange, maxValue, showText, handler);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        panel.add(integerControls.getSlider(), cons);
        // The spinner takes the next column with no weight and no fill, so the slider gets all the
        // extra space.
        cons.gridx++;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        cons.weighty = 0;
        panel.add(integerControls.getSpinner(), cons);
        return panel;
    }

    @Override
    public JComponent createDetailComponent(final DisplayProperties properties, final Overlay object) {
        return null;
    }

}
