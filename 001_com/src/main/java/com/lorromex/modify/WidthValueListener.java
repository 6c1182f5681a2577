/*
 * Callback that receives the slider's new width on each change.
 */
package com.lorromex.modify;

public interface WidthValueListener {

    public abstract void onWidthChanged(int i);
}
