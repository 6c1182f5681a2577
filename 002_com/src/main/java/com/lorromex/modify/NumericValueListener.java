/*
 * Receives a changed setting either as an int or as a float.
 */
package com.lorromex.modify;

public interface NumericValueListener {
    public void setValue(int value);

    public void setValue(float value);
}
