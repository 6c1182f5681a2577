package com.lorromex.common;

import java.awt.Component;
import java.util.Map;

/** The named controls of the HTML form shown last (see FormUtils.getComponents). */
public class NamedComponents
{
	public static Map<String, Component> getAll()
	{
		return FormUtils.getComponents();
	}
}
