package com.lorromex.display;

/**
 * Something that has a name and a callback.
 */
public interface Labelable {
	
	void setName(String name);
	
	String getName();
	
	void setCallback(Callback callback);

	// The name is the selected entry (a size), under the names the zoom menu uses.

	default String getLabel() { return getName(); }

	default String getSelected() { return getName(); }

	default void setSelected(String name) { setName(name); }

	default void addListener(Callback callback) { setCallback(callback); }
}
