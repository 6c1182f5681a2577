/*
 * A selection provider whose per-section volume lookup goes through a SourceProvider bound to the
 * calling thread. Replaced sections are wrapped in a ShiftedVolumeSource keyed by section name.
 */
package com.lorromex.modify;

import com.lorromex.TimedValueSource;
import com.lorromex.VolumeProvider;

public class ThreadBoundSourceProvider extends VersionedSelectionAudio {
	/**
	 * Holds one SourceProvider per thread. readStateMap on a thread that never called
	 * setCurrentProvider gets null here and throws NullPointerException.
	 */
	private static ThreadLocal current = new ThreadLocal();
	
	public static void setCurrentProvider(SourceProvider p) {
		current.set(p);
	}
	
	public ThreadBoundSourceProvider(ModSelections selections) {
		super(selections);
	}
	
	@Override
	public TimedValueSource wrapReplaced(String sectionName, TimedValueSource source) {
		return new ShiftedVolumeSource(this, source, sectionName);
	}

	protected VolumeProvider readStateMap(String sectionName) {
		SourceProvider provider = (SourceProvider) current.get();
		return provider.sourceFor(findSelection(sectionName));
	}
}
