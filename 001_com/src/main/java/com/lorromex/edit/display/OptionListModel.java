package com.lorromex.edit.display;

import java.util.List;

/**
 * A list of choices that can be queried, extended and observed.
 */
public abstract interface OptionListModel {
    public abstract List getItems();

    public abstract boolean contains(Object paramObject);

    public abstract void addItem(Object paramObject);

    public abstract void addListener(ValueChangeListener paramValueChangeListener);
}
