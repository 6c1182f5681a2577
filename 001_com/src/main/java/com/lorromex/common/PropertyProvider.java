package com.lorromex.common;

/** Gives the text of a display property: the attribute of a component, or null. */
public interface PropertyProvider
{
	String getProperty(String componentName, String attributeName);
}
