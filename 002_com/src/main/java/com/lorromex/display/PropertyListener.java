/*
 * Callback told the name and new value of a changed property.
 */
package com.lorromex.display;

public interface PropertyListener {
    void valueChanged(String name, Object value);
}
