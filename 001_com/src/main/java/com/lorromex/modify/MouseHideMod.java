/*
 * Keeps a process-wide set of section names toggled through setHidden. For scripted playback it
 * wraps each section whose selection is not hidden in a MouseHideFrameReader that checks that set.
 * Its replacement name is always "hidemouse".
 */
package com.lorromex.modify;

import com.lorromex.TimedValueSource;
import com.lorromex.modify.ModSelections.Selection;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MouseHideMod extends AudioSelectionBase {

	/**
	 * Static and copy-on-write, shared by every instance and reader; adding a name twice or
	 * removing an absent one changes nothing.
	 */
	static final Set hiddenSections = new CopyOnWriteArraySet();
	
	public static void setHidden(String name, boolean hidden) {
		if(hidden)
			hiddenSections.add(name);
		else
			hiddenSections.remove(name);
	}
	
	public MouseHideMod(ModSelections selections) {
		super(selections);
	}

	@Override
	public String getReplacementName(String name, Selection sel) {
		return "hidemouse";
	}

	@Override
	public TimedValueSource wrapScripted(String name, TimedValueSource linear) {
		if(isHidden(name))
			return linear;
		
		return new MouseHideFrameReader(this, name, linear);
	}
	
	protected boolean isHidden(String name) {
		Selection sel = findSelection(name);
		return sel.isHidden();
	}
	
}
