/*
 * Holds a modification's name, type, label and length in milliseconds; every field except the
 * owning parser is public and can be changed.
 */
package com.lorromex.modify;

import com.lorromex.ModType;

public class ModDescriptor {
	final ModStringParser owner;
	public String name;
	public ModType modType;
	public String label;
	public long lengthMS;

	ModDescriptor(ModStringParser owner, String name, ModType modType,
			String label, long duration
	) {
		this.owner = owner;
		this.name = name;
		this.modType = modType;
		this.label = label;
		this.lengthMS = duration;
	}
}
