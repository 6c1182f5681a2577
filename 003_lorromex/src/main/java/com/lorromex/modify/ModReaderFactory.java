package com.lorromex.modify;

import com.lorromex.ModSourceFactory;
import com.lorromex.Playable;

class ModReaderFactory implements ModSourceFactory {
	final ModReaderSource source;

	ModReaderFactory(ModReaderSource modReaderSource) {
		source = modReaderSource;
	}

	/**
	 * The path is ignored; every reader is a SingleFrameSource for this factory, starting at
	 * startMS.
	 */
	public Playable createReader(String path, long startMS) {
		return new SingleFrameSource(this, startMS);
	}
}
