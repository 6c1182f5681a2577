package com.lorromex.cloud.sync;

/**
 * Any state whose name starts with "error" counts as an error in isError, so new error states must
 * keep that prefix.
 */
public enum SyncManager$State {

	    none,
	    checking,
	    insync,
	    downloading,
	    uploading,
	    paused,
	    pausing,
	    removing,
	    disconnected,
	    errorAdding,
	    errorRemoving,
	    errorRestoring,
	    errorRestoringMobile,
	    errorUploading,
	    errorDownloading,
	    errorICloud,
	    wrongaccess,
	    onbackup;

	    public boolean isBackedUp()
	    {
	        return this != none && this != removing;
	    }

	    public boolean isTransferring()
	    {
	        return this == downloading || this == uploading;
	    }

	    public boolean isBusy()
	    {
	        // Busy recordings are neither deleted nor checked again until they are no longer busy.
	        return isTransferring() || this == checking || this == pausing;
	    }

	    public boolean isTransferActive()
	    {
	        return this == downloading || this == uploading;
	    }

	    public boolean isError()
	    {
	        return name().startsWith("error");
	    } 

}
