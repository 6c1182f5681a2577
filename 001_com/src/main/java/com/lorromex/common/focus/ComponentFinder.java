package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Looks components up by name in a component tree.
 */
final class ComponentFinder {
	/**
	 * The root and every component below it whose name equals the given one, in tree order.
	 */
	static Collection<Component> findByName(Component root, String name) {
		final List<Component> found = new ArrayList<Component>();
		collect(root, name, found);
		return found;
	}

	private static void collect(Component c, String name, List<Component> found) {
		if (Objects.equals(c.getName(), name))
			found.add(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents())
				collect(child, name, found);
		}
	}
}
