/*
 * Button UI for color swatches that turns button model, focus and rollover changes into two
 * animated ring alpha client properties on the button, which the swatch icon code reads by their
 * keys. installUI attaches three listeners and sets the initial state, and uninstallUI detaches
 * them. Swatches are a fixed 34 by 34 pixels, except the button showing the no-fill icon.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.swing.ComponentUtil;

import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicButtonUI;

class SwatchButtonUI extends BasicButtonUI {


    PropertyChangeListener propertyListener;
    ChangeListener changeListener;
    FocusListener focusListener;
    /**
     * This is the button passed to the constructor. updateVisualState and getPreferredSize use it
     * rather than the component given to installUI, so both must be the same button.
     */
    AbstractButton button;

    SwatchButtonUI(AbstractButton button) {
        propertyListener = new SwatchButtonPropertyListener(this);
        changeListener = new SwatchButtonChangeListener(this);
        focusListener = new SwatchButtonFocusListener(this);
        this.button = button;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        ComponentUtil.ensureActiveHelper(c);

        AbstractButton b = (AbstractButton) c;
        b.getModel().addChangeListener(changeListener);
        c.addFocusListener(focusListener);
        c.addPropertyChangeListener(ComponentUtil.MOUSE_ROLLOVER_KEY, propertyListener);
        updateVisualState();
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        AbstractButton b = (AbstractButton) c;
        b.getModel().removeChangeListener(changeListener);
        c.removeFocusListener(focusListener);
        c.removePropertyChangeListener(ComponentUtil.MOUSE_ROLLOVER_KEY, propertyListener);
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // Minimum and maximum both return the preferred size, so layouts cannot stretch or shrink
        // the swatch.
        return getPreferredSize(c);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // The no-fill button is sized by the default button logic; the others use a fixed size.
        if (button.getIcon() == SwatchIcon.noFillIcon)
            return super.getPreferredSize(c);
        else
            return new Dimension(34, 34);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }

    final void updateVisualState() {
        int alpha = 0;
        // Pressed ring alpha is 255 while pressed or armed, 128 while the button only has focus,
        // and 0 otherwise.
        if (button.getModel().isPressed() || button.getModel().isArmed())
            alpha = 255;
        else if (button.hasFocus())
            alpha = 128;

        // Main outline focus feedback
        ComponentUtil.putUiEffect(button, SwatchIcon.pressedRingAlphaKey, alpha, 55);

        // Selection feedback
        boolean active = ComponentUtil.isInActiveChain(button);
        // Selected ring alpha is 255 when selected, 128 when in the active chain, and 0 otherwise.
        // Both rings animate toward their targets with the same argument of 55.
        float selectedAlpha = 0;
        if (button.getModel().isSelected())
            selectedAlpha = 255;
        else if (active)
            selectedAlpha = 128;
        ComponentUtil.putUiEffect(button, SwatchIcon.selectedRingAlphaKey, selectedAlpha, 55);
    }

}
