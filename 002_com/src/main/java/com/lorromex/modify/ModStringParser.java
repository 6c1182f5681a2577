/*
 * Parses a modification string into a list of ModDescriptor entries. After cutting the string at
 * its first dot, it tries the audio, cuts, more and zoom types in that order. The first type that
 * parses gives a string that is stored in a new descriptor with a label and start time and is then
 * parsed again, until no type matches.
 */
package com.lorromex.modify;

import com.lorromex.ModType;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModStringParser
{
	public String stripExtension(String modString)
	{
		// Cuts at the first dot, e.g. "a.b.c" becomes "a"; a string without a dot is returned
		// unchanged.
		if (modString.indexOf('.')!=-1){
			modString = modString.substring(0, modString.indexOf('.'));
		}

		return modString;
	}
	
	public List parseModifications(String modString)
	{
		modString = stripExtension(modString);
		return collectModifications(modString, new ArrayList());
	}
	
	/**
	 * Returns the descriptors of modString up to and including the one named beforeModName. The
	 * list is empty when no name matches.
	 */
	public List modificationsThrough(String modString, String beforeModName)
	{
		List mods = parseModifications(modString);
		for (int i=0; i<mods.size(); i++){
			if (((ModDescriptor)mods.get(i)).name.equals(beforeModName)){
				// The first matching name wins; the result is a view of the parsed list up to and
				// including that entry.
				return mods.subList(0, i+1);
			}
		}
		
		return Collections.emptyList();
	}

	private List collectModifications(String remainingMods, List modsFound)
	{
		String parsedForward = null;
		ModType type = null;
		String label = "";
		long start = 0L;
		// Types are tried in a fixed order; only the first that parses is used for this step.
		if ((parsedForward=ModType.audio.parse(remainingMods)) != null){
			type = ModType.audio;
			label += ModType.audio.getAmount(parsedForward);
			start = ModType.audio.getStart(parsedForward);
		}
		else if ((parsedForward=ModType.cuts.parse(remainingMods)) != null){
			type = ModType.cuts;
			// Cut amounts are shown negated
			label += -ModType.cuts.getAmount(parsedForward);
			start = ModType.cuts.getStart(parsedForward);
		}
		else if ((parsedForward=ModType.more.parse(remainingMods)) != null){
			type = ModType.more;
			label += ModType.more.getAmount(parsedForward);
			start = ModType.more.getStart(parsedForward);
		}
		else if ((parsedForward=ModType.zoom.parse(remainingMods)) != null){
			type = ModType.zoom;
			Dimension zoomSize = ModType.zoom.getSize(parsedForward);
			// Zoom labels read width x height, e.g. 640x480.
			label += zoomSize.width + "x" + zoomSize.height;
			start = ModType.zoom.getStart(parsedForward);
		}
		
		// Recursion ends when no type parses the string; each level adds exactly one descriptor,
		// so the depth equals the number of modifications found.
		if (parsedForward != null){
			modsFound.add(new ModDescriptor(this, parsedForward, type, label, start));
			return collectModifications(parsedForward, modsFound);
		}
		else {
			return modsFound;
		}
	}
}
