package com.lorromex.cloud.sync;

/**
 * Unknown means access was never checked or was reset. checkAccess contacts the cloud only in that
 * state.
 */
public enum SyncManager$AccessState {

	    Granted,
	    Denied,
	    Unknown 

}
