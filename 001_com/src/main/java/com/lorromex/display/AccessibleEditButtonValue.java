package com.lorromex.display;

import javax.accessibility.AccessibleValue;

/**
 * The accessible value of an edit button, as for a toggle button: 1 while it is tabbed (toggled
 * on), else 0. Setting it sets the tabbed state.
 */
class AccessibleEditButtonValue implements AccessibleValue {

    final EditButton.AccessibleEditButton accessibleEditButton;

    AccessibleEditButtonValue(EditButton.AccessibleEditButton accessibleEditButton) {
        this.accessibleEditButton = accessibleEditButton;
    }

    @Override
    public Number getCurrentAccessibleValue() {
        return Integer.valueOf(accessibleEditButton.button.isTabbed() ? 1 : 0);
    }

    @Override
    public boolean setCurrentAccessibleValue(Number n) {
        if (n == null) {
            return false;
        }
        accessibleEditButton.button.applyTabbed(n.intValue() != 0);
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
