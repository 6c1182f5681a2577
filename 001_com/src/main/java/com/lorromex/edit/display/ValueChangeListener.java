/*
 * Callback that receives a changed value as a plain Object.
 */
package com.lorromex.edit.display;

public abstract interface ValueChangeListener {
    public abstract void onChanged(Object value);
}
