/*
 * Contract for a typed list of options that can be read, queried, extended and observed.
 */
package com.lorromex.edit.display;

import java.util.List;

public abstract interface OptionListModel<T> {
    public abstract List getItems();

    public abstract boolean contains(T item);

    public abstract void addItem(T item);

    public abstract void addListener(ValueChangeListener listener);
}
