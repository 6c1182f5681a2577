/*
 * Accessible context for an item component that derives state, role, action and value from the
 * tool item each time it is queried. The state set adds PRESSED, ARMED and CHECKED from the item
 * and merges states from the helper for the second component. Items with an action appear as push
 * buttons with a lazily created action and value; other items fall back to the JComponent
 * defaults.
 */
package com.lorromex.display;

import com.lorromex.common.accessibility.AccessibilityHelper;

import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleValue;
import javax.swing.JComponent;

/**
 * A nested wrapper for the item's accessible context so that it reflects the internal state.
 */
class ItemAccessibleContext extends JComponent.AccessibleJComponent {
	final ToolItem item;
	AccessibleAction action;
	final ItemService.ItemComponent component;
	AccessibleValue value;
	
	ItemAccessibleContext(ToolItem i, ItemService.ItemComponent c, ItemService.ItemComponent c2) {
		// c.super() makes c the enclosing component of this inner context, while the state merging
		// uses c2.
		c.super();
		item = i;
		component = c2;
	}
	
	@Override
	public AccessibleStateSet getAccessibleStateSet() {
		AccessibleStateSet r= super.getAccessibleStateSet();

		if (item.getPressed()) {
			// ARMED is added only when the item is both pressed and has an action.
			r.add(AccessibleState.PRESSED);
			if (item.hasAction()) {
				r.add(AccessibleState.ARMED);
			}
		}
		if (item.getSelected()) {
			r.add(AccessibleState.CHECKED);
		}
		
		r.addAll(AccessibilityHelper.getAccessibleStates(component).toArray());
		return r;
	};
	
	@Override
	public javax.accessibility.AccessibleRole getAccessibleRole() {
		if (item.hasAction()) {
			return AccessibleRole.PUSH_BUTTON;
		}
		return AccessibleRole.UNKNOWN;
	}

	@Override
	public AccessibleAction getAccessibleAction() {
		if (item.hasAction()) {
			if (action == null) {
				action = new ItemAccessibleAction(this);
			}
			return action;
		}
		return super.getAccessibleAction();
	};

	@Override
	public javax.accessibility.AccessibleValue getAccessibleValue() {
		if (item.hasAction()) {
			if (value == null) {
				value  = new ItemAccessibleValue(this);
			}
			return value;
		}
		return super.getAccessibleValue();
	};
}
