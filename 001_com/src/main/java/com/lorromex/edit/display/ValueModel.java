package com.lorromex.edit.display;

public abstract interface ValueModel {
    /**
     * In each implementation shown, getDragFrame returns the model's current value.
     */
    public abstract Object getDragFrame();

    /**
     * The current value; the same as getDragFrame.
     */
    public default Object getValue() {
        return getDragFrame();
    }

    public abstract void addListener(Runnable listener);
}
