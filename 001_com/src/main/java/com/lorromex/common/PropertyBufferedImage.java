package com.lorromex.common;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * A BufferedImage that can store and retrieve custom properties.
 */
public class PropertyBufferedImage extends BufferedImage {

	// Here's the map I store all those user stored properties in
	Map properties = null;

	public PropertyBufferedImage(int width, int height, int imageType) {
		super(width, height, imageType);
	}

	/**
	 * Locally set properties win over the image's own; a null local value falls through to super.
	 */
	@Override
	public synchronized Object getProperty(String name, ImageObserver observer) {

		if (null != this.properties) {
			Object prop = properties.get(name);
			if (prop != null) return prop;
		}

		return super.getProperty(name, observer);
	}

	@Override
	public synchronized Object getProperty(String name) {

		if (null != this.properties) {
			Object prop = properties.get(name);
			if (prop != null) return prop;
		}

		return super.getProperty(name);
	}

	/**
	 * Names from super come first and duplicates collapse; local names follow in HashMap order.
	 */
	@Override
	public synchronized String[] getPropertyNames() {

		// Add the values from super, and from the local set with our returned
		// Collection object in order to maintain ordering.
		Collection props = new LinkedHashSet();
		String[] superNames = super.getPropertyNames();
		if (null != superNames) {
			props.addAll(Arrays.asList(superNames));
		}
		if (null != this.properties) {
			props.addAll(properties.keySet());
		}

		// Now we want the proper string array for this souped up property
		// format of ours.
		return (String[]) props.toArray(new String[props.size()]);
	}

	/**
	 * Shadows any image property of the same name; storing null makes lookups fall back to the
	 * image's own value.
	 */
	public synchronized void setProperty(String name, Object value) {

		// Lazy loading
		if (null == this.properties) {
			this.properties = new HashMap();
		}

		this.properties.put(name, value);
	}
}
