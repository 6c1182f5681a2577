package com.lorromex.cloud.sync;

/**
 * full outranks metadata, and a later metadata edit does not replace a full one.
 */
public enum SyncManager$EditState {

	    metadata,
	    full 

}
