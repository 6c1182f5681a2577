package com.lorromex.tray;

import com.lorromex.display.DisplayProperties;

/**
 * The tray window's skin: /trayDisplay.properties with the recorder's shared properties behind
 * it. One instance serves the whole tray.
 */
public class TrayDisplayProperties extends DisplayProperties
{
	public enum State
	{
		normal
	}

	private static TrayDisplayProperties instance;

	private TrayDisplayProperties()
	{
		super("/trayDisplay.properties", "/appRecorder.properties", State.normal);
	}

	public static synchronized TrayDisplayProperties getInstance()
	{
		if (instance == null)
		{
			instance = new TrayDisplayProperties();
		}
		return instance;
	}

	/** The loaded skin; it is loaded on first use. */
	public static TrayDisplayProperties scheduleLoadComplete()
	{
		return getInstance();
	}

	/**
	 * The component name under which a tray part of the given sub type keeps its keys: the
	 * part's own name, followed by the sub type when there is one.
	 */
	public static String loadLocalizedFile(String subType, String componentName)
	{
		return subType == null || subType.isEmpty() ? componentName : componentName + "." + subType;
	}

	/** The tray reads getText(component, attribute) as the text of component.attribute, not as format arguments. */
	public String getText(String componentName, String attributeName)
	{
		return getOptionalText(componentName, attributeName);
	}

	/** The text of component.attribute, else the default (the tray's three-text getTextOr). */
	public String getTextOr(String componentName, String attributeName, String defaultText)
	{
		return getTextOrDefault(componentName, attributeName, defaultText);
	}
}
