package com.lorromex.modify;

public interface Recorder {

	/**
	 * Returns true only when recording for the host succeeded.
	 */
	boolean record(ModifyHost parent);

}
