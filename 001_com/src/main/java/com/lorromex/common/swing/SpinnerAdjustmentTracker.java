/*
 * Base for spinner listeners that must tell an ongoing adjustment apart from a finished edit. It
 * watches the spinner model, the UP/DOWN button models and the keys held in the editor's text
 * field. While a key is held or a button is pressed, changes reach paintChanged with adjusting
 * true, and a call with adjusting false follows when the adjustment ends. The helper listeners
 * share the changed flag to avoid duplicate final reports.
 */
package com.lorromex.common.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.event.ChangeListener;

public abstract class SpinnerAdjustmentTracker implements PaintChangeListener {

    public SpinnerAdjustmentTracker (JSpinner spinner) {
        Objects.requireNonNull (spinner);
        this.spinner = spinner;

        // The editor must be a JSpinner.DefaultEditor, or this cast throws.
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spinner.getEditor ();
        JFormattedTextField textField = editor.getTextField ();
        textField.addKeyListener (new SpinnerKeyListener (this));

        // Listen for changes to the spinner
        spinner.addChangeListener (spinnerListener);

        // Listen for changes to the UP/DOWN buttons
        buttons = findButtons (spinner);
        for (AbstractButton button : (Collection<AbstractButton>)buttons) {
            button.getModel ().addChangeListener (buttonListener);
        }
    }

    protected Collection findButtons (Component component) {
        // The search stops at a button, and the HashSet ignores duplicates. A component that is
        // neither a button nor a container gives an empty set.
        if (component instanceof AbstractButton) {
            return Collections.singleton ((AbstractButton) component);
        }
        else {
            Set set = new HashSet ();
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents ()) {
                    set.addAll (findButtons (child));
                }
            }                
            return set;
        }
    }

    protected boolean isAdjusting () {
        if (!pressedKeys.isEmpty ()) return true;

        for (AbstractButton button : (Collection<AbstractButton>)buttons) {
            if (button.isSelected () || button.getModel ().isPressed ()) return true;
        }
        return false;
    }

    public boolean isEnabled () { return enabled; }
    public void setEnabled (boolean enabled) { this.enabled = enabled; }

    boolean changed = false;
    boolean enabled = true;
    JSpinner spinner;
    Collection buttons;
    Collection pressedKeys = new HashSet ();

    // Attaches to spinner
    protected ChangeListener spinnerListener = new AdjustingChangeListener (this);

    // Attaches to UP/DOWN buttons
    protected ChangeListener buttonListener = new AdjustmentEndListener (this);
}
