package com.lorromex.userdata;

/**
 * The message and getInvalidType carry the same string, e.g. "<ext>.invalid".
 */
public class LocationObject$ImportInvalidException extends RuntimeException {
	String type;

	public LocationObject$ImportInvalidException (String type)
	{
		super(type);
		this.type = type;
	}

	public String getInvalidType () {
		return type;
	}
}
