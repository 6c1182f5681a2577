package com.lorromex.modify;

import com.lorromex.ModType;

/** 
 * An entry holding a mod's name, type, value and time
 */
public class ModEntry {
	/**
	 * All fields are public and mutable; only the owning repository is fixed at construction.
	 */
	public String name;
	public ModType type;	
	public String value;
	public long timeMS;
	
	final ModStringParser owner;
	ModEntry(ModStringParser owner, String name, ModType type, 
		String value, long timeMS) {
		this.owner = owner;
		this.name = name;
		this.type = type;
		this.value = value;
		this.timeMS = timeMS;
	}
}
