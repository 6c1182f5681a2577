/*
 * Pairs a listener with the property it follows; a null property means every property.
 */
package com.lorromex.display;

import java.beans.PropertyChangeListener;

class PropertyListenerEntry {
    String property;
    PropertyChangeListener listener;
    PropertyListenerEntry(String property, PropertyChangeListener listener) {
        this.property = property;
        this.listener = listener;
    }
}
