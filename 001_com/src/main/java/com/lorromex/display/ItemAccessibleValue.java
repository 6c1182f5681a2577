package com.lorromex.display;

import javax.accessibility.AccessibleValue;

/**
 * The accessible value of an item: 1 while it is toggled on, else 0. Setting it toggles the item.
 */
class ItemAccessibleValue implements AccessibleValue {

    final ItemAccessibleContext context;

    ItemAccessibleValue(ItemAccessibleContext context) {
        this.context = context;
    }

    @Override
    public Number getCurrentAccessibleValue() {
        return Integer.valueOf(context.item.getToggled() ? 1 : 0);
    }

    @Override
    public boolean setCurrentAccessibleValue(Number n) {
        if (n == null) {
            return false;
        }
        context.item.setToggled(n.intValue() != 0);
        context.component.repaint();
        return true;
    }

    @Override
    public Number getMinimumAccessibleValue() {
        return Integer.valueOf(0);
    }

    @Override
    public Number getMaximumAccessibleValue() {
        return Integer.valueOf(1);
    }
}
