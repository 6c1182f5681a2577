/*
 * Moves focus through the components list in its order and wraps around at both ends. The default
 * component is the first one that is not a text component already holding text, or the last
 * component when every earlier one is a filled text component.
 */
package com.lorromex.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.List;

import javax.swing.text.JTextComponent;

class ComponentFocusPolicy extends FocusTraversalPolicy {
    List<Component> components;

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        // A component that is not in the list gives index -1, so focus moves to the first
        // component.
        int ind = components.indexOf(aComponent);
        return components.get(ind == components.size() - 1 ? 0 : ind + 1);
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        int ind = components.indexOf(aComponent);
        return components.get(ind == 0 ? components.size() - 1 : ind - 1);
    }

    @Override
    public Component getFirstComponent(Container aContainer) {
        return components.get(0);
    }

    @Override
    public Component getLastComponent(Container aContainer) {
        return components.get(components.size() - 1);
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
        // Skips leading text components that already contain text, stopping before the last entry;
        // e.g. for [filled field, empty field, button] the loop passes index 0 and returns index
        // 1.
        int ind = 0;
        while (ind < components.size() - 1) {
            if (components.get(ind) instanceof JTextComponent) {
                if (((JTextComponent)components.get(ind)).getText().length() > 0) {
                    ind += 1;
                    continue;
                }
                break;
            }
            break;
        }
        if (ind == components.size()) {
            ind = 0;
        }
        return components.get(ind);
    }
}
