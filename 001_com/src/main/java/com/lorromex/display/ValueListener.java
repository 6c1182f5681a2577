/*
 * Callback that receives a new value as an Object.
 */
package com.lorromex.display;

public interface ValueListener {
    
    public void accept(Object newValue);
}
