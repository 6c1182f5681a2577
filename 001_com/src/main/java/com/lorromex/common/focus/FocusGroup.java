/*
 * Names a component whose focus starts a chain of focus moves over other named components. When
 * the focus owner's name equals the group name, transferForward resolves the configured names in
 * visible windows, drops names not found, and focuses the rest in list order through
 * FocusChainRunnable, running the callback after the last. transferBackward returns focus to the
 * group component when one of the resolved components owns focus. Names must be set with
 * setComponentNames before either transfer is used.
 */
package com.lorromex.common.focus;

import com.lorromex.common.Logger3;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FocusGroup {
	String groupName;
	
	List componentNames;
	
	public FocusGroup(String aGroupName) {
		groupName = aGroupName;
	}
	
	public boolean hasFocus() {
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (focusOwner != null) return groupName.equals(focusOwner.getName());
		return false;
	}
	
	/** Call only once, during setup. */
	public void setComponentNames(String... aComponentNames) {
		if (componentNames != null) throw new IllegalStateException("This method should only be used once during setup.");
		componentNames = Arrays.asList(aComponentNames);
	}
	
	boolean transferForward(Runnable aCallback) {
		// Returning false lets the caller offer the move to another group.
		if (!hasFocus()) return false;  // It's not me, call somebody else
		List components = resolveComponents();
		if (components.size() == 0) return false; // No eligible component, call somebody else
		FocusChainRunnable fcr = new FocusChainRunnable(this, components, aCallback);
		fcr.run();
		return true;
	}
	
	private List resolveComponents() {
		List result = new ArrayList();
		for (String name: (List<String>) componentNames) {
			Component comp = findComponent(name);
			if (comp != null)  result.add(comp);
		}
		return result;
	}
	
	private Component findComponent(String name) {
		// Only find them in windows that are in fact visible
		Collection comps = FocusGroupRegistry.findVisibleByName(name);
		if (comps.size() > 0) {
			if (comps.size() > 1)
				Logger3.log((Object) ("Warning: " + NumberFormat.getInstance().format(comps.size())
						+ " components found with name \"" + name + "\"."));
			// findVisibleByName collects into a set, so when several components share the name the
			// one picked is arbitrary.
			return (Component) comps.iterator().next();
		}
		return null;
	}
	
	public boolean transferBackward(Runnable aCallback) {
		Component cx = findComponent(groupName);
		if (cx == null || !cx.isShowing()) return false;
		List list = resolveComponents();
		int lastFocused = -1;
		for (int i=0; i<list.size(); ++i)
			if (((Component) list.get(i)).isFocusOwner()) lastFocused = i;
		if (lastFocused == -1) return false;
		SOMKeyboardFocusManager.requestFocusThen(cx, aCallback);
		return true;
	}
}
