/*
 * Holds one value and at most one change listener. setValue always stores the value, but runs the
 * listener only when the value differs by equals from the last value that fired.
 */
package com.lorromex.edit.display;

public class ObservableValueModel implements ValueModel {
    private Object value;
    private Runnable listener;
    private Object lastValue;
    private String label;

    ObservableValueModel(Object value) {
        this.value = value;
    }

    ObservableValueModel(Object value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public Object getDragFrame() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
        // A null value is never remembered, so setting null fires every time. The constructor
        // value is not remembered either, so the first setValue fires even if the value is equal
        // to it.
        if ((this.lastValue != null) && (this.lastValue.equals(this.value))) return;
        this.lastValue = this.value;
        if (this.listener != null) this.listener.run();
    }

    @Override
    public void addListener(Runnable listener) {
        // Replaces any earlier listener rather than adding to it.
        this.listener = listener;
    }
}
