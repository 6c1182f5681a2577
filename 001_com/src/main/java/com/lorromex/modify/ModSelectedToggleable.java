/*
 * Lets selections be toggled by name through one static set shared by all instances. Recordings of
 * selections that are not hidden are wrapped in a DisabledOverlaySource, which checks that set on
 * each request.
 */
package com.lorromex.modify;

import com.lorromex.TimedValueSource;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ModSelectedToggleable extends AudioSelectionBase {
	final static Set<String> disabledNames = new CopyOnWriteArraySet<String>();
	
	public static void setDisabled(String key, boolean state) {
		if (state) {
			disabledNames.add(key);
		} else {
			disabledNames.remove(key);
		}
	}
	
	public ModSelectedToggleable(ModSelections selects) {
		super(selects);
	}

	@Override
	public TimedValueSource wrapRecording(String name, TimedValueSource inner) {
		if (isDisabled(name)) {
			return inner;
		} else {
			return new DisabledOverlaySource(this, name, inner);
		}
	}
	
	protected boolean isDisabled(String name) {
		return findSelection(name).isHidden();
	}
}
