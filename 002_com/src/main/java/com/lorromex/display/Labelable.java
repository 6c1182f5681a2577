package com.lorromex.display;

/**
 * Something that has a name and a callback.
 */
public interface Labelable {
	
	void setName(String name);
	
	String getName();
	
	void setCallback(Callback callback);
	
}
