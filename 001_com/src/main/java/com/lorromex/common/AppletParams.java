/*
 * Reads applet parameters named after an enum constant's name() and converts them to Integer,
 * String or boolean, returning the caller's default when the applet has no such parameter.
 */
package com.lorromex.common;

import java.applet.Applet;

/**
 * Small class to facilitate and hopefully informally document applet parameter
 * usage.
 */
public class AppletParams {
	
	Applet applet;
	
	public AppletParams(Applet applet) {
		
		this.applet = applet;
	}
	
	public Integer getInteger(Enum param, Integer def) {
		
		String val = applet.getParameter(param.name());
		if (null != val) {
			
			// The default applies only when the parameter is absent; a non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			return Integer.valueOf(val);
			
		} else {
			
			return def;
		}
	}
	
	public String getString(Enum param, String def) {
		
		String val = applet.getParameter(param.name());
		if (null != val) {
			
			return val;
			
		} else {
			
			return def;
		}
	}
	
	public boolean getBoolean(Enum param, boolean def) {
		
		String val = applet.getParameter(param.name());
		if (null == val) {
			
			return def;
		}
		
		return val.equalsIgnoreCase("true") || val.equalsIgnoreCase("1");
	}
	
	public String getString(Enum param) {
		
		return getString(param, null);
	}
}
