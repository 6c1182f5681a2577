/*
 * Keeps a per-component set of extra accessible states in a Swing client property and hands out
 * copies of it, binds a label to a component, and shows confirmation dialogs. `bindLabel` attaches
 * a `SelectionDescriptionListener` through reflection, but only when the component's accessible
 * context reports a selection. `showConfirmation` looks up its title and text by walking from a
 * dotted key up to shorter keys, and fills in placeholders when a values map is given.
 */
package com.lorromex.common.accessibility;

import com.lorromex.common.AccessibleTextUtils;
import com.lorromex.common.AppSettings;
import com.lorromex.common.FormUtils;
import com.lorromex.common.PropertyProvider;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Map;

import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class AccessibilityHelper {

    /**
     * The class name forms part of the key so that it does not collide with other client
     * properties on the same component.
     */
    static final String STATES_PROPERTY_KEY = AccessibilityHelper.class.getName() + "#accessibleStates";

    public static AccessibleStateSet getAccessibleStates(JComponent component) {
        AccessibleStateSet states = (AccessibleStateSet) component.getClientProperty(STATES_PROPERTY_KEY);
        if (states == null)
            states = new AccessibleStateSet();
        // The caller gets a fresh copy, so changing it leaves the stored set alone. When nothing
        // is stored yet, an empty set is returned and nothing is stored.
        AccessibleStateSet newStates = new AccessibleStateSet();
        newStates.addAll(states.toArray());
        return newStates;
    }

    public static void addAccessibleState(JComponent component, AccessibleState state) {
        AccessibleStateSet states = (AccessibleStateSet) component.getClientProperty(STATES_PROPERTY_KEY);
        // The set is created and stored on the first add. Later adds and removes then change that
        // same stored instance.
        if (states == null) {
            states = new AccessibleStateSet();
            component.putClientProperty(STATES_PROPERTY_KEY, states);
        }
        states.add(state);
    }

    public static void removeAccessibleState(JComponent component, AccessibleState state) {
        AccessibleStateSet states = (AccessibleStateSet) component.getClientProperty(STATES_PROPERTY_KEY);
        // If no state was ever added there is no stored set, so this does nothing.
        if (states != null)
            states.remove(state);
    }

    public static void bindLabel(PropertyProvider propertyProvider, JComponent component, JLabel label) {
        if (label != null)
            label.setLabelFor(component);
        String prop = propertyProvider.getProperty("selected", "text");
        // The selected-text property is required only for components with an accessible selection.
        // Components without one get just the label binding.
        if (component.getAccessibleContext().getAccessibleSelection() != null) {
            if (prop == null)
                throw new NullPointerException("The key \"som.*.selected.text\" is required.");
            try {
                // A component class with no public `addActionListener(ActionListener)` method
                // makes this throw. The catch below prints the trace, and the component is left
                // without the listener.
                Method method = component.getClass().getMethod("addActionListener", ActionListener.class);
                method.invoke(component, new SelectionDescriptionListener(component, label, prop));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean showConfirmation(PropertyProvider propertyProvider, Component parent, String propertyKey) {
        return showConfirmation(propertyProvider, parent, propertyKey, null);
    }

    public static boolean showConfirmation(PropertyProvider propertyProvider, Component parent, String propertyKey,
                                           Map valuesMap) {
        // No dialog is shown, and the result is false, when there is no parent or confirmation
        // messages are turned off.
        if (parent == null || !AppSettings.isConfirmationMessages())
            return false;
        Window window;
        if (parent instanceof Window)
            window = (Window) parent;
        else
            window = SwingUtilities.getWindowAncestor(parent);

        String title = null;
        String text = null;
        // Walk up the dotted key hierarchy until both title and text are found
        for (String key = propertyKey; key != null; ) {
            if (title == null)
                title = propertyProvider.getProperty(key, "dialog.confirmation.title");
            if (text == null)
                text = propertyProvider.getProperty(key, "dialog.confirmation.text");
            if (key.length() == 0)
                key = null;
            else {
                int pos = key.lastIndexOf('.');
                if (pos == -1)
                    key = "";
                else
                    key = key.substring(0, pos);
            }
        }
        // A missing text means no dialog. A missing title is allowed and passed on as null.
        if (text == null)
            return false;
        if (valuesMap != null) {
            text = FormUtils.format(text, valuesMap);
            title = FormUtils.format(title, valuesMap);
        }
        JOptionPane.showMessageDialog(window, AccessibleTextUtils.formatMessage(text), title, JOptionPane.PLAIN_MESSAGE);
        // True only means the plain message dialog was shown. It does not reflect anything the
        // user chose.
        return true;
    }

}
