package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.ModSourceFactory;
import com.lorromex.Playable;
import com.lorromex.ReaderFactory;

class ModReaderFactory implements ModSourceFactory, ReaderFactory {
	final ModReaderSource source;

	ModReaderFactory(ModReaderSource modReaderSource) {
		source = modReaderSource;
	}

	/**
	 * The path is ignored; every reader is a ModReaderFrame for this factory, starting at
	 * startMS.
	 */
	public Playable createReader(String path, long startMS) {
		return new ModReaderFrame(this, startMS);
	}

	/** The reader under the name SegmentedCapture opens it by. */
	public FrameSource2 openReader(String path, long startMS) {
		return FrameSource2.of(createReader(path, startMS));
	}
}
