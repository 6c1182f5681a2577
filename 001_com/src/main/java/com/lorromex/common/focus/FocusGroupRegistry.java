package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Groups are kept in registration order: forward moves ask them first to last, backward moves last
 * to first.
 */
public class FocusGroupRegistry {
	
	/** Return a union of all components by that name found in windows that are currently visible.
	 * @see #findByName(Component,String) 
	 */
	public static Collection findVisibleByName (String aComponentName) {
		// A set holds each component once and has no defined order, so callers picking one match
		// get an arbitrary one.
		Collection result = new HashSet();
		for (Window element : Window.getWindows()) {
			if (element.isVisible())
				result.addAll(findByName (element, aComponentName));
		}
		return result;
	}
	
	/** Returns the components with a given name among the given component and its descendants.
	 * A showing component with a matching name is returned alone, without searching its children.
	 * More than one component can be returned if several components share the name.
	 * @param aComponent scope, or root component, on which to perform search
	 * @param aComponentName name to look for
	 * @return components with that name in aComponent or its descendants, or empty collection if no such component
	 */
	public static Collection findByName(Component aComponent, String aComponentName) {
		String name = aComponent.getName();
		// Empty names never match. A matching component that is not showing is not returned, but
		// its children are still searched.
		if (aComponentName != null && name != null && name.length() > 0 && aComponentName.equals(name) && aComponent.isShowing())
			return Arrays.asList (new Component[] {aComponent});
		Collection result = new ArrayList();
		// A null name always gives an empty result.
		if (aComponent instanceof Container && aComponentName != null)
			for (int i = 0; i < ((Container) aComponent).getComponentCount(); ++i)
				result.addAll(findByName(((Container) aComponent).getComponent(i), aComponentName));
		return result;
	}
	
	List groups = new ArrayList();
	
	public FocusGroup addGroup(String aGroupName) {
		FocusGroup result = new FocusGroup(aGroupName);
		groups.add(result);
		return result;
	}
	
	/** Asks the registered focus groups in turn to transfer focus in the given direction.
	 * Returns true as soon as one of them did.
	 */
	public boolean moveFocus (Component innermostTarget, Direction aDirection, Runnable aCallback) {
		// Both arguments must be non-null, or a NullPointerException is thrown.
		Objects.requireNonNull(innermostTarget);
	    Objects.requireNonNull(aDirection);
	    if (aDirection == Direction.FORWARD) {
	    	for (int i=0; i<groups.size(); ++i)
	    		if (((FocusGroup) groups.get(i)).transferForward(aCallback))
	    			return true;
	    	return false;
	    } else {
	    	// Counts down from size - 1 to 0.
	    	for (int i=groups.size(); --i>=0; )
	    		if (((FocusGroup) groups.get(i)).transferBackward(aCallback))
	    			return true;
	    	return false;
	    }
	}
}
