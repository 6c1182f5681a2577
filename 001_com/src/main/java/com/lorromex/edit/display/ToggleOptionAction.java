/*
 * Button listener for a Boolean option. Each activation flips the model's value and sets the
 * pressed button's toggled state to match. When a button set is given, it also untoggles every
 * other button in it.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.util.Set;

class ToggleOptionAction implements ActivationListener {
    final ObservableValueModel model;
    final Set buttons;
    final PublishOptions options;

    ToggleOptionAction(PublishOptions options, ObservableValueModel model, Set buttons) {
        this.options = options;
        this.model = model;
        this.buttons = buttons;
    }

    @Override
    public void onActivate(EditButton button) {
        // The model must hold a Boolean; a null or non-Boolean value throws here.
        this.model.setValue(Boolean.valueOf(!((Boolean) this.model.getDragFrame()).booleanValue()));
        button.setToggled(((Boolean) this.model.getDragFrame()).booleanValue());
        if (this.buttons != null)
            for (EditButton b : (Set<EditButton>) this.buttons)
                if (b != button) b.setToggled(false);
    }
}
