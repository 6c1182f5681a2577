/*
 * Fixed-value ValueModel: the constructor's value never changes, so addListener accepts callbacks
 * and ignores them.
 */
package com.lorromex.edit.display;

public class SimpleValueModel implements ValueModel {
    Object value;

    public SimpleValueModel(Object value) {
        this.value = value;
    }

    @Override
    public Object getDragFrame() {
        return this.value;
    }

    @Override
    public void addListener(Runnable callback) {
    }
}
