package com.lorromex.display;

import javax.accessibility.AccessibleAction;

/**
 * The one accessible action of an item: a click, which runs the item's action.
 */
class ItemAccessibleAction implements AccessibleAction {

    final ItemAccessibleContext context;

    ItemAccessibleAction(ItemAccessibleContext context) {
        this.context = context;
    }

    @Override
    public int getAccessibleActionCount() {
        return 1;
    }

    @Override
    public String getAccessibleActionDescription(int i) {
        return i == 0 ? AccessibleAction.CLICK : null;
    }

    @Override
    public boolean doAccessibleAction(int i) {
        if (i != 0) {
            return false;
        }
        boolean done = context.item.performAction(null);
        context.component.repaint();
        return done;
    }
}
