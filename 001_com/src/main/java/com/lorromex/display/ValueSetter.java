/*
 * Callback that receives a chosen menu entry's key and its stored value.
 */
package com.lorromex.display;

public interface ValueSetter {

    public void setValue(String key, Object value);
}
