/*
 * Edits a two-valued overlay setting with a toggle button. createDetailComponent builds the button
 * and labels it from the overlay's current value. ToggleActionListener flips the value between
 * checkedValue and uncheckedValue on each click. ToggleUpdateListener relabels the button when the
 * ComponentUtil active property changes. Both listeners read the fields of this instance, and both
 * call updateLabel.
 */
package com.lorromex.edit.value.control;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.ToggleValueHandler;
import com.lorromex.edit.value.type.EditValueType;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class CheckboxControl extends AbstractValueEditor {
    /**
     * Compared by reference in ToggleActionListener, and passed to getYesNoText to choose the
     * label.
     */
    Object uncheckedValue;
    Object checkedValue;

    public CheckboxControl(final EditValueType type, final Object checkedValue, final Object uncheckedValue) {
        super(type);
        this.uncheckedValue = uncheckedValue;
        this.checkedValue = checkedValue;
    }

    @Override
    public JComponent createComponent(final DisplayProperties properties, final Overlay object) {
        return null;
    }

    public JToggleButton createToggleButton(final DisplayProperties properties, final Overlay object) {
        final JToggleButton button = new JToggleButton();
        ComponentUtil.ensureActiveHelper(button);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        // Relabels on focus changes, because updateLabel picks the focused or plain template from
        // ComponentUtil.isActive.
        button.addPropertyChangeListener(ComponentUtil.ACTIVE_KEY, new ToggleUpdateListener(this, object, properties, button));
        button.addActionListener(new ToggleActionListener(this, object, properties, button));
        updateLabel(properties, button, object.getValue(type));
        return button;
    }

    protected void updateLabel(final DisplayProperties properties, final AbstractButton button, final Object value) {
        final String labelText = ToggleValueHandler.getYesNoText(properties, value, uncheckedValue);
        // The template's TITLE placeholder is then replaced by the yes or no text, and the result
        // is wrapped in html tags so Swing renders it as HTML.
        String text = properties.formatText("edit2.editvaluecontrol.checkbox.lightbackground", ComponentUtil.isActive(button) ? "editbutton.focused.html" : "editbutton.html");
        text = text.replace("TITLE", labelText);
        button.setText("<html>" + text + "</html>");
    }

    @Override
    public JComponent createDetailComponent(final DisplayProperties properties, final Overlay object) {
        return createToggleButton(properties, object);
    }


}
